/*
 * Plays the bundled raw video R.raw.boot in a PlayerView inside a translucent window whose player
 * shutter is made transparent. onCreate turns the raw resource into a URI by opening a
 * RawResourceDataSource. It then wraps that URI in a progressive media source, builds the player,
 * attaches it to the view, prepares it and starts playback. onDestroy releases the player. The
 * inner PlayerListener logs each playback state change and prints playback errors.
 */
package com.priterel.edu.two.activity;

import android.content.Context;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;
import com.google.android.exoplayer2.util.Util;
import com.priterel.edu.two.R;

public class TestActivity extends AppCompatActivity {
    /**
     * Log tag used by PlayerListener when it reports playback states.
     */
    public String tag = "TestActivity"; // For logging.

    /**
     * Holds this activity once onCreate runs; it supplies the context for the data source factory
     * and the user agent string.
     */
    public Context context;
    public PlayerView playerView;
    public SimpleExoPlayer player;
    /**
     * Builds the data sources that the progressive media source reads the video through.
     */
    public DataSource.Factory dataSourceFactory;
    public MediaSource  mediaSource;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Use a translucent window format.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        // Initialize UI.
        setContentView(R.layout.activity_exoplayer_background);

        context = this;

        playerView=(PlayerView) findViewById(R.id.video_view);

        // The shutter is a view inside the PlayerView's layout, so its id is looked up by the name
        // "exo_shutter" in this package's resources at runtime.
        View exoshutter=this.findViewById(this.getResources().getIdentifier("exo_shutter","id",this.getPackageName()));

        // Change the shutter's background color.
        exoshutter.setBackgroundColor(ContextCompat.getColor(this,R.color.transparent));

        try {
            // Resolve the URI of the bundled raw video.
            DataSpec dataSpec = new DataSpec(RawResourceDataSource.buildRawResourceUri(R.raw.boot));
            // RawResourceDataSource reports its URI through getUri only after open has succeeded,
            // so the source is opened before the URI is read.
            RawResourceDataSource rawResourceDataSource = new RawResourceDataSource(getApplicationContext());
            rawResourceDataSource.open(dataSpec);
            Uri uri = rawResourceDataSource.getUri();

            // The user agent string is built from the label "MyApplication" and this context.
            dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, "MyApplication"));

            // This is the MediaSource representing the media to be played.
            mediaSource =
                    new ProgressiveMediaSource.Factory(dataSourceFactory)
                            .createMediaSource(MediaItem.fromUri(uri));

            // The player is created only once the URI and media source exist; if open throws
            // first, player stays null.
            player = new SimpleExoPlayer.Builder(getApplicationContext()).build();

            playerView.setPlayer(player);

            // Prepare the player with the source.
            player.prepare(mediaSource);

            // With playWhenReady set, playback starts by itself as soon as the player reaches
            // STATE_READY.
            player.setPlayWhenReady(true);

            player.addListener( new PlayerListener() );

        } catch (RawResourceDataSource.RawResourceDataSourceException e) {
            // On this failure nothing after open runs, so no player is built or attached and the
            // view stays empty.
            e.printStackTrace();
        }
    }


    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onDestroy()
    {
        // player is null when the raw resource failed to open in onCreate, so release is skipped
        // in that case.
        if (player != null) {
            player.release();
        }
        super.onDestroy();
    }

    /**
     * Only onPlayerStateChanged and onPlayerError do anything; every other callback is left empty.
     */
    public class PlayerListener implements Player.EventListener {

        @SuppressWarnings("ResourceType")
        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest,
                                      int reason) {

        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups,
                                    TrackSelectionArray trackSelections) {

        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {

        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady,
                                         int playbackState) {

            // Each known playback state is logged under tag; playWhenReady is not used, and
            // unknown states are ignored.
            switch (playbackState) {

                case Player.STATE_IDLE:
                    Log.i(tag, "onPlayerStateChanged =  STATE_IDLE "  );

                    break;

                case Player.STATE_BUFFERING:
                    Log.i(tag, "onPlayerStateChanged =  STATE_BUFFERING ");

                    break;

                case Player.STATE_READY:
                    Log.i(tag, "onPlayerStateChanged =  STATE_READY "  );

                    break;

                case Player.STATE_ENDED:
                    Log.i(tag, "onPlayerStateChanged =  STATE_ENDED "  );

                    break;

                default:
                    break;
            }

        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
             error.printStackTrace();
        }

        @Override
        public void onPositionDiscontinuity(@Player.DiscontinuityReason int reason) {
            player.getPlayerError();
        }

        @Override
        public void onSeekProcessed() {

        }

    }
}
