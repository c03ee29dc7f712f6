/*
 * Base fragment whose replaceGameFragment swaps a fragment into the activity's frmGameSpace
 * container with slide animations and pushes it on the back stack under its simple class name; the
 * lifecycle overrides only call super.
 */
package app.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import tg777.casino.R;

public class BaseFragment extends Fragment {
  public final String fragmentTag = "BaseFragment___";

  public BaseFragment() {
  }

  public void replaceGameFragment(Fragment fragment) {

    // Needs an attached activity, since getActivity() returns null otherwise.
    getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.outfromleft, R.anim.intoright).replace(R.id.frmGameSpace, fragment).addToBackStack(fragment.getClass().getSimpleName()).commit();

  }

  @Override
  public void onViewCreated(View view,Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);


  }
  public View.OnClickListener clickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
    }
  };
}
