/*
 * Plays one audio source at a time through a single MediaPlayer, exposed to bound clients through
 * ServiceBinder. Every binder method is synchronized on the binder, and the async prepared
 * callback takes the same lock, so the player and the status always change together. mPlayStatu
 * moves from Stop to Prepare in play, to Playing once prepared, between Playing and Pause, and
 * back to Stop in stop. Leaving Stop by reaching Playing sends the start broadcast, and any return
 * to Stop sends the end broadcast exactly once.
 */
package com.galnovik.wireless.hubei.service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import com.galnovik.wireless.hubei.consts.PlayStatus;
import com.galnovik.wireless.hubei.util.Lg;

/**
 * 语音播放服务：全应用共用一个MediaPlayer。开始播放时发送自动语音开始广播，停止或播完时发送结束广播。
 */
public class MusicService extends Service {

	private MediaPlayer mPlayer;
	/**
	 * Starting at Stop means a stop call before any playback sends no end broadcast.
	 */
	private int mPlayStatu = PlayStatus.Stop;
	private String mCurrentMusicUrl = "";
	private final ServiceBinder mBinder = new ServiceBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onDestroy() {
		// Releases the player and, if anything was active, sends the end broadcast before the
		// service goes away.
		mBinder.stop();
		super.onDestroy();
	}

	public class ServiceBinder extends Binder {

		/** 播放本地文件路径或网络地址 */
		public synchronized void play(String url) {
			// Calling stop first releases any previous player. If that player was preparing,
			// playing or paused, stop also sends the end broadcast before the new source starts.
			stop();
			mCurrentMusicUrl = url;
			mPlayer = new MediaPlayer();
			mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					synchronized (ServiceBinder.this) {
						// A player replaced by a later play call may still fire its prepared
						// callback; comparing with mPlayer ignores that stale callback.
						if (mp != mPlayer) {
							return;
						}
						mp.start();
						mPlayStatu = PlayStatus.Playing;
						sendBroadcast(new Intent(PlayStatus.ACTION_AUTOVOICE_START));
					}
				}
			});
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					stop();
				}
			});
			mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					Lg.e("MusicService", "play error " + what + "," + extra + ": " + mCurrentMusicUrl);
					stop();
					// Returning true marks the error as handled, so MediaPlayer does not also call
					// the completion listener for the same failure.
					return true;
				}
			});
			try {
				mPlayer.setDataSource(url);
				// Status becomes Prepare before prepareAsync, so a stop during preparation still
				// counts as leaving Stop and sends the end broadcast.
				mPlayStatu = PlayStatus.Prepare;
				mPlayer.prepareAsync();
			} catch (Exception e) {
				Lg.e("MusicService", "play: " + e);
				stop();
			}
		}

		public synchronized void pause() {
			// The player is touched only in Playing or Pause. In the other states mPlayer may be
			// null or not yet prepared, so the call is ignored.
			if (mPlayStatu == PlayStatus.Playing) {
				mPlayer.pause();
				mPlayStatu = PlayStatus.Pause;
			}
		}

		public synchronized void resume() {
			if (mPlayStatu == PlayStatus.Pause) {
				mPlayer.start();
				mPlayStatu = PlayStatus.Playing;
			}
		}

		public synchronized void stop() {
			if (mPlayer != null) {
				mPlayer.release();
				mPlayer = null;
			}
			if (mPlayStatu != PlayStatus.Stop) {
				mPlayStatu = PlayStatus.Stop;
				sendBroadcast(new Intent(PlayStatus.ACTION_AUTOVOICE_END));
			}
		}

		/** 跳到进度（0-100） */
		public synchronized void seekTo(int progress) {
			if (mPlayStatu == PlayStatus.Playing || mPlayStatu == PlayStatus.Pause) {
				// Widening to long keeps duration times progress from overflowing. For example, a
				// 300000 ms track at progress 50 seeks to 150000 ms.
				mPlayer.seekTo((int) ((long) mPlayer.getDuration() * progress / 100));
			}
		}

		/** PlayStatus中的状态 */
		public synchronized int getPlayStatu() {
			return mPlayStatu;
		}

		/** 当前（或上一次）播放的地址，没有时为"" */
		public synchronized String getCurrentMusicUrl() {
			return mCurrentMusicUrl;
		}

		/** 当前进度（0-100） */
		public synchronized int getCurrentProgress() {
			int duration = getDuration();
			// For example, position 30000 of duration 120000 gives 25. A duration of 0, which
			// happens outside Playing or Pause, yields 0 instead of dividing by zero.
			return duration > 0 ? (int) ((long) getCurrentPosition() * 100 / duration) : 0;
		}

		/** 当前位置，毫秒 */
		public synchronized int getCurrentPosition() {
			if (mPlayStatu == PlayStatus.Playing || mPlayStatu == PlayStatus.Pause) {
				return mPlayer.getCurrentPosition();
			}
			return 0;
		}

		/** 总时长，毫秒 */
		public synchronized int getDuration() {
			if (mPlayStatu == PlayStatus.Playing || mPlayStatu == PlayStatus.Pause) {
				return mPlayer.getDuration();
			}
			return 0;
		}
	}
}
