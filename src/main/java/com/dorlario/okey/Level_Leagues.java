/*
 * Builds the league screen once, in onCreate, from the stored league key. LeaguePrefs supplies the
 * key, and LeagueManager turns it into an index, icon, name, overall percent and task list.
 * LeagueConfig supplies the benefit list. The key's position in getLeagueKeys decides whether a
 * next league is shown. Task and benefit rows are inflated from their item layouts and appended in
 * list order, and nothing here refreshes them later, so the screen shows progress as it was when
 * opened.
 */
package com.dorlario.okey;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import league.LeagueConfig;
import league.LeagueManager;
import league.LeaguePrefs;
import tg777.casino.R;
import utility.FormatUtils;
import utility.GamePreferences;
import utility.SoundManager;

/**
 * The league screen: the current league with its overall progress, each of its tasks with its
 * progress, the benefits of the league and the league that comes next. "IsLeagueUp" tells that it
 * was opened from the league-up popup, right after the move to this league.
 */
public class Level_Leagues extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extra style is applied only on API level 26. It comes before super.onCreate and
        // setContentView so that the inflated views pick it up.
        if (Build.VERSION.SDK_INT == 26) {
            getTheme().applyStyle(R.style.Transparen11, true);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_level_leagues);
        getWindow().getDecorView().setSystemUiVisibility(5894);

        // The extra defaults to false, so the league-up banner stays hidden when the screen is
        // opened any other way.
        boolean isLeagueUp = getIntent().getBooleanExtra("IsLeagueUp", false);
        findViewById(R.id.tv_leagueUp).setVisibility(isLeagueUp ? View.VISIBLE : View.GONE);

        LeagueManager manager = LeagueManager.getInstance();
        String league = LeaguePrefs.getInstance().getLeague();
        // This index is a position in getLeagueKeys, so the next league is the key at index + 1.
        int index = manager.getLeagueIndex(league);

        ((ImageView) findViewById(R.id.iv_current_league)).setImageResource(manager.getLeagueIcon(league));
        TextView tvCurrent = findViewById(R.id.tv_current_league);
        tvCurrent.setTypeface(GamePreferences.fontPrimary);
        tvCurrent.setText(manager.getLeagueName(this, league));
        ((ProgressBar) findViewById(R.id.pb_league)).setProgress(manager.getLeagueProgressPercent());
        ((TextView) findViewById(R.id.tv_league_progress)).setText(manager.getLeagueProgressPercent() + "%");

        // Titan is the last league, so it has no next one.
        String[] keys = manager.getLeagueKeys();
        // Example: with five keys and the current league at index 4, 5 is not below 5, so the
        // next-league block is hidden instead of reading past the array.
        if (index + 1 < keys.length) {
            ((ImageView) findViewById(R.id.iv_next_league)).setImageResource(manager.getLeagueSmallIcon(keys[index + 1]));
            ((TextView) findViewById(R.id.tv_next_league)).setText(manager.getLeagueName(this, keys[index + 1]));
        } else {
            findViewById(R.id.lin_next_league).setVisibility(View.GONE);
        }

        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout linTasks = findViewById(R.id.lin_tasks);
        ArrayList<LeagueManager.LeagueTask> tasks = manager.getTasks(league);
        for (int i = 0; i < tasks.size(); i++) {
            LeagueManager.LeagueTask task = tasks.get(i);
            // Passing false for attachToRoot gives the row the parent's layout params without
            // attaching it, so the addView below adds it exactly once.
            View row = inflater.inflate(R.layout.item_league_task, linTasks, false);
            ((TextView) row.findViewById(R.id.tv_task_title)).setText(task.getTitle());
            ((TextView) row.findViewById(R.id.tv_task_dec)).setText(task.getDescription());
            ((ProgressBar) row.findViewById(R.id.pb_task)).setProgress(task.getPercent());
            ((TextView) row.findViewById(R.id.tv_task_progress)).setText(FormatUtils.formatNumber(false, task.getProgress())
                    + " / " + FormatUtils.formatNumber(false, task.getTarget()));
            // The done mark shows only for finished tasks; the row's bar and "progress / target"
            // text are filled whether or not the task is done.
            row.findViewById(R.id.iv_task_done).setVisibility(task.isDone() ? View.VISIBLE : View.GONE);
            linTasks.addView(row);
        }
        // With no tasks the list stays empty and its heading is replaced by the no-tasks text, so
        // the section does not look broken.
        if (tasks.size() == 0) {
            ((TextView) findViewById(R.id.tv_tasks_title)).setText(getResources().getString(R.string.lg_txt_noTasks));
        }

        LinearLayout linBenefits = findViewById(R.id.lin_benefits);
        // Benefits come from LeagueConfig rather than LeagueManager, and take this context so
        // their texts can be read from resources.
        ArrayList<LeagueConfig.Benefit> benefits = LeagueConfig.getInstance().getBenefits(this, league);
        for (int i = 0; i < benefits.size(); i++) {
            View item = inflater.inflate(R.layout.item_league_benefit, linBenefits, false);
            ((ImageView) item.findViewById(R.id.iv_benefit)).setImageResource(benefits.get(i).getIcon());
            ((TextView) item.findViewById(R.id.tv_benefit)).setText(benefits.get(i).getText());
            linBenefits.addView(item);
        }

        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.SOUND_CLICK);
                finish();
                // This must follow finish(): 0 gives the screen underneath no enter animation,
                // while this screen leaves with intoright.
                overridePendingTransition(0, R.anim.intoright);
            }
        });
    }
}
