/*
 * Drives media playback on a cast receiver through a single RemoteMediaPlayer held in
 * mRemoteMediaPlayer. The inherited hooks attach() and detach() create the player and route the
 * cast channel's messages for its namespace to it, or remove that routing and drop the player. A
 * status listener caches whether the receiver reports playing, and isPlaying() uses that cache
 * when no fresh status is available. play(), pause() and stop() send commands through mApiClient
 * and report failures through MediaResultCallback. Each of them does nothing while no player
 * exists, so attach() must run first.
 */
package com.jalrinor.cast.adapter;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.images.WebImage;

import java.io.IOException;
import java.util.List;

public class MediaCastAdapter extends CastAdapter {

    protected static final String TAG = "MediaCastAdapter";

    /**
     * The media player used to play remote media.
     */
    protected RemoteMediaPlayer mRemoteMediaPlayer;

    public MediaCastAdapter(Activity hostActivity) {
        super(hostActivity);
    }

    @Override
    protected void detach() {
        detachMediaPlayer();
    }

    @Override
    protected void attach() {
        attachMediaPlayer();
    }

    /**
     * Creates the remote media player, registers its status and metadata listeners
     * and its message callbacks on the cast channel.
     */
    protected void attachMediaPlayer() {

        // The null check makes repeated attach calls no-ops; a fresh player is built only after
        // detachMediaPlayer() has cleared the field.
        if (mRemoteMediaPlayer == null) {
            mRemoteMediaPlayer = new RemoteMediaPlayer();

            mRemoteMediaPlayer
                    .setOnStatusUpdatedListener(new RemoteMediaPlayer.OnStatusUpdatedListener() {

                        @Override
                        public void onStatusUpdated() {
                            Log.d(TAG, "MediaControlChannel.onStatusUpdated");

                            // The result is cached in isPlaying so that isPlaying() can fall back
                            // to it when the player later reports no status; an update without a
                            // status keeps the last one.
                            MediaStatus mediaStatus = mRemoteMediaPlayer.getMediaStatus();
                            if (mediaStatus != null) {
                                isPlaying = (mediaStatus.getPlayerState() == MediaStatus.PLAYER_STATE_PLAYING);
                            }
                        }
                    });

            mRemoteMediaPlayer
                    .setOnMetadataUpdatedListener(new RemoteMediaPlayer.OnMetadataUpdatedListener() {

                        @Override
                        public void onMetadataUpdated() {
                            Log.d(TAG, "MediaControlChannel.onMetadataUpdated");

                            // Reads the current media's metadata, taking the studio as the artist
                            // when no artist key is set, and the first image only when the list is
                            // non-empty.
                            MediaInfo mediaInfo = mRemoteMediaPlayer.getMediaInfo();
                            if (mediaInfo != null) {
                                MediaMetadata metadata = mediaInfo.getMetadata();
                                if (metadata != null) {
                                    String title = metadata
                                            .getString(MediaMetadata.KEY_TITLE);
                                    String artist = metadata
                                            .getString(MediaMetadata.KEY_ARTIST);
                                    if (artist == null) {
                                        artist = metadata
                                                .getString(MediaMetadata.KEY_STUDIO);
                                    }

                                    List<WebImage> images = metadata.getImages();
                                    if (images != null && !images.isEmpty()) {
                                        WebImage image = images.get(0);
                                        image.getUrl();
                                    }
                                }
                            }
                        }
                    });

            // Hands messages on the player's own namespace to the player. On IOException only a
            // warning is logged, and the player stays assigned.
            try {
                String namespace = mRemoteMediaPlayer.getNamespace();
                Cast.CastApi.setMessageReceivedCallbacks(mApiClient,
                        namespace,
                        mRemoteMediaPlayer);
            } catch (IOException e) {
                Log.w(TAG, "Exception while launching application", e);
            }
        }
    }

    @Override
    protected void teardown() {
        super.teardown();
    }

    /**
     * Unregisters the RemoteMediaPlayer message callbacks and releases the player.
     */
    private void detachMediaPlayer() {
        // Callbacks are removed only when both the player and the client exist, but the field is
        // cleared in every case, so a later attachMediaPlayer() builds and registers a new player.
        if (mRemoteMediaPlayer != null && mApiClient != null) {
            try {
                String namespace = mRemoteMediaPlayer.getNamespace();
                Cast.CastApi.removeMessageReceivedCallbacks(mApiClient, namespace);
            } catch (IOException e) {
                Log.w(TAG, "Exception while detaching media player", e);
            }
        }
        mRemoteMediaPlayer = null;
    }

    /**
     * Returns whether media is currently playing.
     */
    public boolean isPlaying() {
        // A live media status wins. Without one, the cached flag counts only while
        // mApplicationStarted is set, and with no player the answer is false. Example: a player
        // with a null status, mApplicationStarted true and a last update of PLAYING gives true.
        boolean playing;
        if (mRemoteMediaPlayer != null) {
            MediaStatus mediaStatus = mRemoteMediaPlayer.getMediaStatus();
            if (mediaStatus != null) {
                playing = (mediaStatus.getPlayerState() ==
                        MediaStatus.PLAYER_STATE_PLAYING);
            } else {
                playing = mApplicationStarted && isPlaying;
            }
        } else {
            playing = false;
        }
        return playing;
    }

    /**
     * Sends play through mApiClient; the outcome arrives later in MediaResultCallback, tagged
     * mediaop_play for its log and error dialog.
     */
    protected void play() {
        if (mRemoteMediaPlayer != null) {
            MediaResultCallback callback = new MediaResultCallback("mediaop_play");
            mRemoteMediaPlayer
                    .play(mApiClient)
                    .setResultCallback(callback);
        }
    }

    /**
     * Same pattern as play(), tagged for pause, and skipped silently when no player is attached.
     */
    protected void pause() {
        if (mRemoteMediaPlayer != null) {
            MediaResultCallback mediaResultCallback = new MediaResultCallback("mediaop_pause");
            mRemoteMediaPlayer.pause(mApiClient)
                    .setResultCallback(mediaResultCallback);
        }
    }

    /**
     * Same pattern as play(), tagged for stop, and skipped silently when no player is attached.
     */
    protected void stop() {
        if (mRemoteMediaPlayer != null) {
            MediaResultCallback mediaResultCallback = new MediaResultCallback("mediaop_stop");
            mRemoteMediaPlayer.stop(mApiClient)
                    .setResultCallback(mediaResultCallback);
        }
    }

    /**
     * A simple callback class for RemoteMediaPlayer operations that handles the
     * result and informs the user of errors.
     */
    private class MediaResultCallback implements
            ResultCallback<RemoteMediaPlayer.MediaChannelResult> {
        /**
         * Operation tag prefixed to the failure log and dialog text, for example mediaop_stop
         * failed: followed by the status code.
         */
        private final String mOperationName;

        public MediaResultCallback(String operationName) {
            mOperationName = operationName;
        }

        @Override
        public void onResult(RemoteMediaPlayer.MediaChannelResult mediaChannelResult) {
            // A failed status is logged and shown to the user via showErrorDialog; onFinished()
            // runs afterwards whether the call succeeded or not.
            Status status = mediaChannelResult.getStatus();
            if (!status.isSuccess()) {
                Log.w(TAG, mOperationName + " failed: "
                        + status.getStatusCode());
                showErrorDialog(mOperationName + " failed: " + status.getStatusCode());
            }
            onFinished();
        }

        /**
         * Empty hook for subclasses to react once any result has been handled.
         */
        protected void onFinished() {}
    }
}
