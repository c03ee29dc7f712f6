/*
 * Builds a turn marker from three plain views placed at the back of a container: a glow that
 * pulses and two rings that spin in opposite directions. The constructor creates the views hidden,
 * sized with a reference view's layout params, and prepares one AnimatorSet. show starts that set
 * and reveals the views; hide cancels it and hides them.
 */
package utility;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import tg777.casino.R;

public class TurnIndicator {
	
	View ring1;
	View ring2;
	View glow;
	AnimatorSet animatorSet;
	
	ViewGroup container;
	
	public TurnIndicator(Context context, View view, ViewGroup viewGroup){
		container = viewGroup;
		createViews(context, view);
	}

	void createViews(Context context, View view){
		
		
		glow = new View(context);
		glow.setLayoutParams(view.getLayoutParams());
		glow.setBackgroundResource(R.drawable.pl_glow);
		// This 2.3 scale holds only until the animation starts, which drives the scale from 0.
		glow.setScaleX(2.3f);
		glow.setScaleY(2.3f);
		container.addView(glow, 0);
		
		ring1 = new View(context);
		ring1.setLayoutParams(view.getLayoutParams());
		ring1.setBackgroundResource(R.drawable.pl_userturn_ring);
		ring1.setScaleX(1.5f);
		ring1.setScaleY(1.5f);
		
		
		container.addView(ring1, 0);
		
		ring2 = new View(context);
		ring2.setLayoutParams(view.getLayoutParams());
		ring2.setBackgroundResource(R.drawable.pl_userturn_ring_2);
		ring2.setScaleX(1.5f);
		ring2.setScaleY(1.5f);
		// Each addView at index 0 pushes earlier inserts up, so the final order is ring2, ring1,
		// glow, then the container's existing children; ring2 is drawn first and the existing
		// children over all three.
		container.addView(ring2, 0);
		
		ring1.setVisibility(View.GONE);
		ring2.setVisibility(View.GONE);
		glow.setVisibility(View.GONE);
		
		buildAnimations();
		
		
	}
	
	void buildAnimations(){
		// Scale rises to 3.0 in one second and REVERSE runs it back down, so one full pulse takes
		// two seconds.
		ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(glow, View.SCALE_X, new float[]{0, 3.0f}).setDuration(1000);
		ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(glow, View.SCALE_Y, new float[]{0, 3.0f}).setDuration(1000);
		scaleXAnim.setRepeatCount(ValueAnimator.INFINITE);
		scaleYAnim.setRepeatCount(ValueAnimator.INFINITE);
		scaleXAnim.setRepeatMode(ValueAnimator.REVERSE);
		scaleYAnim.setRepeatMode(ValueAnimator.REVERSE);
		
		ObjectAnimator rot1Anim = ObjectAnimator.ofFloat(ring1, View.ROTATION, new float[]{0f, 360f}).setDuration(1500);
		// Linear timing keeps the rotation speed constant, so successive turns join without a
		// pause at 360 degrees; ring1 turns clockwise every 1.5 s and ring2 anticlockwise every 2
		// s.
		rot1Anim.setInterpolator(new LinearInterpolator());
		rot1Anim.setRepeatMode(ObjectAnimator.RESTART);
		rot1Anim.setRepeatCount(ObjectAnimator.INFINITE);
		
		ObjectAnimator rot2Anim = ObjectAnimator.ofFloat(ring2, View.ROTATION, new float[]{0f, -360f}).setDuration(2000);
		rot2Anim.setInterpolator(new LinearInterpolator());
		rot2Anim.setRepeatMode(ObjectAnimator.RESTART);
		rot2Anim.setRepeatCount(ObjectAnimator.INFINITE);
		

		
		animatorSet = new AnimatorSet();
		animatorSet.playTogether(scaleXAnim, scaleYAnim, rot1Anim, rot2Anim);
	}
	
	
	public void show(){
		if(animatorSet != null){
			animatorSet.start();
		}
		ring1.setVisibility(View.VISIBLE);
		ring2.setVisibility(View.VISIBLE);
		glow.setVisibility(View.VISIBLE);
	}
	
	public void hide(){
		// Views are hidden only while the set is running, so calling hide before show, or after an
		// earlier hide, leaves visibility unchanged.
		if(animatorSet != null && animatorSet.isRunning()){
			animatorSet.cancel();
			
			ring1.setVisibility(View.GONE);
			ring2.setVisibility(View.GONE);
			glow.setVisibility(View.GONE);
		}
	}

}
