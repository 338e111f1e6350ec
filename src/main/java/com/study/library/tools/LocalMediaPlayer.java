/*
 * Plays one sound at a time through a single shared MediaPlayer, and keeps an ImageView's
 * AnimationDrawable and an optional ProgressBar in step with playback. The public playSound works
 * as a toggle: it compares the requested source with the remembered one, then stops, restarts or
 * switches. Loading goes through the private playSound, which records the source in the now*
 * fields. The listeners and stopPlaySound read those fields later. After release() drops the
 * player, the next playSound creates a fresh one.
 */
package com.study.library.tools;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

public class LocalMediaPlayer {

	/**
	 * Created lazily by the synchronized getInstance, so creation happens once even when several
	 * threads call it.
	 */
	private static LocalMediaPlayer mLocalMediaPlayer = null;

	/**
	 * Created on the first playSound and set to null by release(); every caller of the singleton
	 * shares it.
	 */
	MediaPlayer mediaPlayer;

	private LocalMediaPlayer() {

	}

	public static synchronized LocalMediaPlayer getInstance() {
		if (mLocalMediaPlayer == null) {
			mLocalMediaPlayer = new LocalMediaPlayer();
		}
		return mLocalMediaPlayer;
	}

	public void playSound(ImageView img, String nextSoundUrl) {
		playSound(img, nextSoundUrl, null);
	}

	/**
	 * Null or empty URLs are ignored. The image's drawable must be an AnimationDrawable or the
	 * cast throws ClassCastException. Example: a URL that is playing stops when requested again,
	 * and a third request replays it; another URL first stops the current sound, its animation and
	 * its progress bar.
	 */
	public void playSound(ImageView img, final String nextSoundUrl,
			ProgressBar progressBar) {
		if (!TextUtils.isEmpty(nextSoundUrl)) {

			if (mediaPlayer == null) {
				mediaPlayer = new MediaPlayer();
			}

			AnimationDrawable nextAnimationDrawable = (AnimationDrawable) img
					.getDrawable();

			// nowPlaySoundUrl is null before the first load and after stopPlaySound, so in those
			// cases this goes to the switch branch.
			if (nextSoundUrl.equals(nowPlaySoundUrl)) {
				if (!mediaPlayer.isPlaying()) {
					playSound(nextSoundUrl, nextAnimationDrawable,
							progressBar);
				} else {
					mediaPlayer.stop();
					nextAnimationDrawable.selectDrawable(2);
					nextAnimationDrawable.stop();
				}
			} else {
				mediaPlayer.stop();
				stopAnimation(nowAnimationDrawable);
				if (nowProgressBar != null) {
					nowProgressBar.setVisibility(View.GONE);
				}

				playSound(nextSoundUrl, nextAnimationDrawable, progressBar);
			}
		}
	}

	/**
	 * The now* fields describe the last source whose setDataSource succeeded.
	 */
	ProgressBar nowProgressBar;

	AnimationDrawable nowAnimationDrawable;
	String nowPlaySoundUrl;

	/**
	 * reset() comes first so setDataSource is legal on a player that was already used or stopped.
	 * The "now" fields are set only after setDataSource succeeds, so a source that fails to load
	 * leaves the previous ones in place. Every exception is swallowed: a failed load stops the
	 * animation and plays nothing.
	 */
	private void playSound(final String nextSoundUrl,
			AnimationDrawable animationDrawable, ProgressBar progressBar) {
		mediaPlayer.reset();
		try {
			mediaPlayer.setDataSource(nextSoundUrl);

			this.nowPlaySoundUrl = nextSoundUrl;
			this.nowProgressBar = progressBar;
			this.nowAnimationDrawable = animationDrawable;

			// Remote sources are prepared asynchronously, local ones right away
			if (nextSoundUrl.contains("http://") || nextSoundUrl.contains("https://")) {
				if (progressBar != null) {
					progressBar.setVisibility(View.VISIBLE);
				}
				// Until onPrepared fires, the progress bar stays visible and the animation has not
				// started.
				mediaPlayer.prepareAsync();
				mediaPlayer
						.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

							@Override
							public void onPrepared(MediaPlayer mp) {
								if (nowProgressBar != null) {
									nowProgressBar.setVisibility(View.GONE);
								}

								startAnimation(nowAnimationDrawable);

								// If stopPlaySound cleared the URL or release() dropped the player
								// while preparation ran, the sound does not start late.
								if (mediaPlayer != null
										&& !TextUtils
												.isEmpty(nowPlaySoundUrl)) {
									mediaPlayer.start();
								}
							}
						});
			} else {
				startAnimation(animationDrawable);
				// prepare() blocks the calling thread until the local source is ready; if it
				// throws, the catch stops the animation started just above.
				mediaPlayer.prepare();
				mediaPlayer.start();
			}
			// Completion shows frame index 2 and stops the current animation; the player is left
			// in its completed state.
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					if (nowAnimationDrawable != null) {
						nowAnimationDrawable.selectDrawable(2);
						nowAnimationDrawable.stop();
					}
				}
			});
		} catch (Exception e) {
			stopAnimation(animationDrawable);
		}
	}

	private void stopAnimation(AnimationDrawable animationDrawable) {
		if (animationDrawable != null) {
			animationDrawable.selectDrawable(2);
			animationDrawable.stop();
		}
	}

	/**
	 * Static, so it works without the singleton; startAnimation undoes the setOneShot(true) set
	 * here.
	 */
	public static void stopAnimation(ImageView img) {
		if (img != null) {
			AnimationDrawable animationDrawable = (AnimationDrawable) img
					.getDrawable();
			animationDrawable.setOneShot(true);
			animationDrawable.selectDrawable(2);
			animationDrawable.stop();
		}

	}

	final void startAnimation(AnimationDrawable animationDrawable) {
		if (animationDrawable != null) {
			animationDrawable.setOneShot(false);
			animationDrawable.start();
		}
	}

	/**
	 * Clearing the remembered URL makes the next playSound with any URL take the switch branch
	 * rather than the toggle.
	 */
	public void stopPlaySound() {
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			stopAnimation(nowAnimationDrawable);
			nowAnimationDrawable = null;
			nowPlaySoundUrl = null;
			if (nowProgressBar != null) {
				nowProgressBar.setVisibility(View.GONE);
				nowProgressBar = null;
			}

		}
	}

	/**
	 * After this, isPlaying returns false. The now* fields are kept.
	 */
	public void release() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	public boolean isPlaying() {
		return mediaPlayer == null ? false : mediaPlayer.isPlaying();
	}

	/**
	 * Unlike stopPlaySound, leaves the animation, progress bar and remembered source untouched.
	 */
	public void stop() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
		}
	}

}
