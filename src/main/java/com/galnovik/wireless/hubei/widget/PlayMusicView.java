/*
 * Binds a play/pause button, seek bar, time labels and an animated icon to a shared music service
 * for one track. setMusic wires the views and listeners, then DoAfterMusicOn syncs the button with
 * the service and starts a one-second Timer. Each tick that finds this track current posts to
 * mHandler, which copies the service's play state into status, the seek bar and the labels on the
 * handler's thread. Clicks move status between stopped, paused and playing by calling the service,
 * and release stops the track and the ticker. While this track plays, the auto-voice preference is
 * turned off, then restored from the value saved at construction unless the child flag is set.
 */
package com.galnovik.wireless.hubei.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.tour.R;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galnovik.wireless.hubei.KApplication;
import com.galnovik.wireless.hubei.consts.Const;
import com.galnovik.wireless.hubei.module.base.BaseActivity;
import com.galnovik.wireless.hubei.service.MusicService;
import com.galnovik.wireless.hubei.util.DateTimeTool;
import com.galnovik.wireless.hubei.util.Lg;
import com.galnovik.wireless.hubei.util.NetWork;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class PlayMusicView extends LinearLayout
{

    BaseActivity activity;
    ImageView musicAnim;

    private Button mPlayBtn;
    AnimationDrawable anim = null;
    private SeekBar mSeekBar;
    TextView currentTime;
    TextView totalTime;
    /**
     * Mirrors the service's play code: 0 stopped, 1 paused, 2 playing; 3 is copied from the
     * service, and a click in that state stops playback.
     */
    public int status = 0;
    /**
     * Replaced on each DoAfterMusicOn, because a cancelled Timer cannot schedule new tasks.
     */
    public Timer timer = new Timer();

    String musicString = "";
    String musicName = "";
    /**
     * Taken from the activity in setMusic and null until then, while clicks, seeks and ticks all
     * dereference it.
     */
    MusicService.ServiceBinder mMusicService = null;
    /**
     * When true, this view never changes the auto-voice preference.
     */
    boolean childHaveHandMap = false;

    public PlayMusicView(Context context)
    {
        super(context);
    }

    public PlayMusicView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.music_layout, this);
        // Saved once so that stopping or pausing can restore the preference this view turns off
        // while playing.
        oldAutoStatus = KApplication.s_preferences.getAutoVoice();
    }

    /**
     * Sets the child flag before setMusic starts the ticker, so the first tick already sees it.
     */
    public void setMusic(BaseActivity at, String name, boolean child)
    {
        childHaveHandMap = child;
        setMusic(at, name);
    }

    /**
     * Must run before any click, seek or tick, because those need the views and service bound
     * here. It also (re)starts the ticker.
     */
    public void setMusic(BaseActivity at, String name)
    {
        this.musicName = name;
        // Remote source that doPlay uses when no local copy named musicName exists.
        this.musicString = "http://audio.example/" + musicName;
        Lg.e("ee", "setMusic: " + musicString);
        this.activity = at;
        this.mMusicService = at.mMusicService;
        mPlayBtn = (Button) findViewById(R.id.b1);
        mPlayBtn.setClickable(true);
        musicAnim = (ImageView) findViewById(R.id.music_voice_anim);
        // 通过ImageView拿到背景，AnimationDrawable获取动画
        Drawable background = musicAnim.getBackground();
        // The ImageView background must be an AnimationDrawable, otherwise this cast throws
        // ClassCastException.
        anim = (AnimationDrawable) background;
        anim.stop();
        mPlayBtn.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Each click moves one step: stopped starts playback, paused resumes, playing
                // pauses, and state 3 stops.
                if (status == 0)
                {// stop status
                    doPlay();
                } else if (status == 1)
                {// pause status so make resume
                    // Resuming sets the pause icon at once; the animation restarts on the next
                    // tick that reads state 2 from the service.
                    mMusicService.resume();
                    status = 2;
                    mPlayBtn.setBackgroundResource(R.drawable.btn_pause);
                } else if (status == 2)
                {// playing
                    mPlayBtn.setBackgroundResource(R.drawable.btn_play);
                    mMusicService.pause();
                    anim.stop();
                    status = 1;
                } else if (status == 3)
                {
                    mPlayBtn.setBackgroundResource(R.drawable.btn_play);
                    mMusicService.stop();
                    status = 0;
                }
            }
        });
        mSeekBar = (SeekBar) findViewById(R.id.seekbar);
        currentTime = (TextView) findViewById(R.id.music_current_time);
        totalTime = (TextView) findViewById(R.id.music_total_time);
        // Disabled until playback starts, so a stopped track cannot be seeked.
        mSeekBar.setEnabled(false);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                // Seeks only when the thumb is released, so dragging does not send one seek per
                // progress step.
                mMusicService.seekTo(seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser)
            {

            }
        });
        DoAfterMusicOn();
    }

    public void doPlay()
    {
        try
        {
            // A downloaded copy under the app directory is preferred over streaming.
            String filepath = Const.APPPATH + "/" + musicName;
            Lg.e("PlayMusicVoice", "doPlay() voice url: " + filepath);
            File tfile = new File(filepath);
            if (tfile.exists())
            {
                mMusicService.play(filepath);
                // Only the local branch enables the bar here; the streaming branch waits for the
                // next tick that reports state 2.
                mSeekBar.setEnabled(true);
                mPlayBtn.setBackgroundResource(R.drawable.btn_pause);
                status = 2;
            } else
            {
                if (NetWork.isNetEnable(activity))
                {
                    mMusicService.play(musicString);
                    mPlayBtn.setBackgroundResource(R.drawable.btn_pause);
                    status = 2;
                } else
                {
                    // Offline with no local file, status stays unchanged and only a toast is
                    // shown.
                    activity.MakeToast("请连接网络后再试！");
                }
            }
        } catch (Exception e)
        {
            // Any failure, including a null service, falls back to the stopped state.
            doStop();
        }

    }

    /**
     * Resets only the seek bar and status; the button icon, the animation and the service are left
     * as they are.
     */
    public void doStop()
    {
        mSeekBar.setEnabled(false);
        status = 0;
        mSeekBar.setProgress(0);
    }

    class MyTimerTask extends TimerTask
    {
        @Override
        public void run()
        {
            Lg.d("wc", musicString + "," + mMusicService.getCurrentMusicUrl());
            // Runs on the Timer thread, so view updates go through mHandler, and ticks while
            // another track is current are ignored.
            if (mMusicService.getCurrentMusicUrl().contains(musicName))
            {
                mHandler.sendEmptyMessage(0); // 发送消息
            }
        }

    }

    Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            try
            {
                if (mMusicService != null)
                {
                    int statu = mMusicService.getPlayStatu();
                    if (statu == 2)
                    {
                    	
                        // Turns auto voice off while this track plays; the stop and pause branches
                        // restore oldAutoStatus.
                        if(!childHaveHandMap){
                        	  KApplication.s_preferences.setAutoVoice(false);
                        }
                        mSeekBar.setEnabled(true);
                        status = 2;
                        mPlayBtn.setBackgroundResource(R.drawable.btn_pause);
                        int progress = mMusicService.getCurrentProgress();
                        mSeekBar.setProgress(progress);
                        // Milliseconds are cut to whole seconds before formatting, so 83500
                        // becomes 83.
                        currentTime.setText(DateTimeTool.formatDate(mMusicService.getCurrentPosition() / 1000));
                        totalTime.setText(DateTimeTool.formatDate(mMusicService.getDuration() / 1000));
                        anim.start();
                    } else if (statu == 3)
                    {
                        status = 3;
                        anim.start();
                    } else if (statu == 0)
                    {
                    	 if (!childHaveHandMap)
                    	 {
                    		 KApplication.s_preferences.setAutoVoice(oldAutoStatus);
                    	 }
                        status = 0;
                        mSeekBar.setProgress(0);
                        mSeekBar.setEnabled(false);
                        mPlayBtn.setBackgroundResource(R.drawable.btn_play);
                        anim.stop();
                    } else if (statu == 1)
                    {
                    	if(!childHaveHandMap){
                    		KApplication.s_preferences.setAutoVoice(oldAutoStatus);
                    	}
                    }
                }else{
                	anim.stop();
                }
            } catch (Exception e)
            {
                anim.stop();
                doStop();
            }
        }
    };

    /**
     * Cancelling first keeps a single ticker per view when setMusic runs again.
     */
    public void DoAfterMusicOn()
    {
        timer.cancel();
        timer = new Timer();
        // The first tick runs at once, then every 1000 ms.
        timer.schedule(new MyTimerTask(), 0, 1000);
        // Syncs the button and bar with the service's state when this track is already loaded at
        // bind time.
        if (mMusicService.getCurrentMusicUrl().contains(musicName))
        {
            status = mMusicService.getPlayStatu();
            if (status == 0)
            {
                mPlayBtn.setBackgroundResource(R.drawable.btn_play);
            } else if (status == 1)
            {
                mPlayBtn.setBackgroundResource(R.drawable.btn_play);
                int progress = mMusicService.getCurrentProgress();
                mSeekBar.setProgress(progress);
                mSeekBar.setEnabled(true);
            } else
            {
                mPlayBtn.setBackgroundResource(R.drawable.btn_pause);
            }
        }
    }

    boolean oldAutoStatus;

    public void release(String musicUrl)
    {
        // Matches by substring of the service's current URL, so the service stops only if it holds
        // this track; the timer is cancelled either way.
        if (mMusicService.getCurrentMusicUrl().contains(musicUrl))
        {
            mMusicService.stop();
            if (!childHaveHandMap)
            {
                KApplication.s_preferences.setAutoVoice(oldAutoStatus);
            }
        }
        if (timer != null)
        {
            timer.cancel();
        }
    }
}
