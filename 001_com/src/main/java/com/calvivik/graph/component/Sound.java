/*
 * Plays one audio file at a time through a single MediaPlayer, tracking its own state (initial,
 * playing, paused, stopped) and reporting each change to an optional SoundStateListener. loadFile
 * must prepare a file successfully before play, pause or stop change anything. The public
 * ...Handler methods only queue messages, which later run play, pause, stop or destroy on the
 * thread that created the object. While playing, a Timer task polls the position every 100 ms into
 * an attached SeekBar and the listener. Dragging that bar suspends the polling and seeks on
 * release. Reaching the end stops and rewinds the player.
 */
package com.calvivik.graph.component;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.SeekBar;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class Sound {

    /**
     * 停止
     */
    static public final int STATE_STOP = 0;
    /**
     * 播放中
     */
    static public final int STATE_PLAY = 1;
    /**
     * 暂停
     */
    static public final int STATE_PAUSE = 2;
    /**
     * 加载
     */
    static public final int STATE_LOAD = 3;
    /**
     * 销毁
     */
    static public final int STATE_DESTROY = 4;
    /**
     * 清空
     */
    static public final int STATE_CLEAR = 5;
    /**
     * 初始不播放
     */
    static public boolean soundAutoPlay = false;
    /**
     * 初始状态
     */
    static public final int STATE_INIT = -1;
    /**
     * 组件的名称
     */
    private String tag = "Sound";
    /**
     * 是否可用
     */
    private boolean enable = false;
    /**
     * 播放后是否继续循环播放
     */
    private boolean loop;
    /**
     * 当前的状态
     */
    private int state = STATE_INIT;
    /**
     * True only after loadFile prepared the player without an exception; while it is false, play,
     * pause and stop leave the state alone, and both clear and a failed load reset it.
     */
    private boolean loaded = false;
    /**
     * 所用的MediaPlayer
     */
    private MediaPlayer mp;
    /**
     * 状态事件监听器
     */
    private SoundStateListener soundStateListener;
    /**
     * 进度条
     */
    private SeekBar seekBar;
    /**
     * One Timer serves the object's whole life: each play schedules a fresh polling task on it,
     * and onDestroy cancels it, after which it accepts no more tasks.
     */
    private Timer mTimer = new Timer();
    /**
     * 拖动进度条时不要让面板影响进度
     */
    private boolean seekBarIsChanging = false;

    public Sound() {
        super();
        setup();
    }

    /**
     * The listener is set before setup so that it receives the STATE_CLEAR sent by setup's clear;
     * the no-argument constructor has no listener to notify.
     */
    public Sound(SoundStateListener soundStateListener) {
        super();
        this.soundStateListener = soundStateListener;
        setup();
    }

    public int getState() {
        return state;
    }

    /**
     * Runs only with a seek bar attached, so the listener's progress callback is also fed only
     * then. The bar's max becomes the duration in milliseconds, matching the positions written
     * into it. The task runs on the Timer's own thread every 100 ms, starting at once, and skips
     * updates while the user drags. It cancels itself at the first tick that finds the state not
     * playing: a stopped or initial state rewinds the bar to 0, while a pause leaves it in place.
     */
    private void startTimer() {
        if (seekBar != null) {
            seekBar.setMax(mp.getDuration());
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    if (!seekBarIsChanging) {
                        if (state != STATE_PLAY) {
                            //播放已经停止
                            Log.i("my", "cancel TimerTask");
                            cancel(); // 停止更新计时器
                            if (state == STATE_STOP || state == STATE_INIT) {
                                seekBar.setProgress(0);
                            }
                        } else {
                            seekBar.setProgress(mp.getCurrentPosition());
                            if (soundStateListener != null) {
                                soundStateListener.setProgress(mp.getDuration(), mp.getCurrentPosition());
                            }
                        }
                    }
                }
            };
            //先清除后添加
            mTimer.purge();
            // 设置一个计时器0.1s更新播放器播放进度
            mTimer.schedule(timerTask, 0, 100);
        }
    }

    /**
     * clear runs before any player exists, which works because clear touches only flags, the
     * listener and the seek bar. Of the listeners installed below, only the completion listener
     * acts.
     */
    private void setup() {
        clear();
        mp = new MediaPlayer();
        mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

            }
        });
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {

            }
        });
        mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {

            }
        });
        // At the natural end with looping off, stop rewinds the player so it can be played again.
        // Because the error listener returns false, MediaPlayer also calls this after an error.
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stop();
            }
        });
        mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {

            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return false;
            }
        });
        mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return false;
            }
        });
    }

    /**
     * 载入给定的文件
     *
     * @param file 文件的完整路径
     */
    public void loadFile(String file) {
        // clear drops the loaded flag and the state first, so a failed load leaves the object
        // unplayable rather than still on the previous file.
        clear();
        try {
            // reset returns the player to idle, the only state that accepts a new data source;
            // prepare then loads synchronously on the calling thread.
            mp.reset();
            mp.setDataSource(file);
            mp.prepare();
            loaded = true;
        } catch (Exception e) {
            loaded = false;
            Log.e(tag, "Sound---loadFile is " + file);
        }
    }

    /**
     * 载入给定的文件
     *
     * @param folder   文件所在的目录
     * @param fileName 文件的名称
     */
    public void loadFile(String folder, String fileName) {
        // Joins the two strings as they are, so the folder needs its trailing separator: "dir/"
        // and "a.mp3" give "dir/a.mp3", but "dir" gives "dira.mp3".
        loadFile(folder + fileName);
    }

    /**
     * Resets the flags and progress and reports STATE_CLEAR, but leaves the player untouched;
     * loadFile resets the player right after.
     */
    private void clear() {
        loaded = false;
        state = STATE_INIT;
        if (soundStateListener != null) {
            soundStateListener.change(STATE_CLEAR);
        }
        if (seekBar != null) {
            seekBar.setProgress(0);
        }
    }

    /**
     * No-op when already playing or not loaded. Looping is reapplied on every start. If `start()`
     * throws, the state, listener and timer are left as they were.
     */
    private void play() {
        Log.i(tag, "Sound---play");
        // The listener hears STATE_PLAY, and polling starts, only after start succeeded. Each play
        // schedules a new task because every task cancels itself once it sees a state other than
        // playing.
        if (state != STATE_PLAY && loaded) {
            try {
                mp.start();
                state = STATE_PLAY;
                Log.i(tag, "Sound---loop is " + loop);
                mp.setLooping(loop);
            } catch (Exception e) {
                Log.e(tag, "Sound---play error");
                e.printStackTrace();
                return;
            }
            if (soundStateListener != null) {
                soundStateListener.change(STATE_PLAY);
            }
            startTimer();
        }
    }

    /**
     * The state is set before calling pause, so the object reports STATE_PAUSE even if the player
     * throws. The polling task then cancels itself and leaves the bar where it is.
     */
    private void pause() {
        if (state == STATE_PLAY && loaded) {
            state = STATE_PAUSE;
            try {
                mp.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (soundStateListener != null) {
                soundStateListener.change(STATE_PAUSE);
            }
        }
    }

    /**
     * After MediaPlayer.stop the player must be prepared again before it can start or seek, so
     * prepare followed by seekTo(0) rewinds it to the beginning for the next play.
     */
    private void stop() {
        if (state != STATE_STOP && loaded) {
            state = STATE_STOP;
            try {
                mp.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                mp.prepare();
                mp.seekTo(0);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (soundStateListener != null) {
                soundStateListener.change(STATE_STOP);
            }
        } else {
            if (mp.isPlaying()) {
                mp.stop();
            }
        }
    }

    /**
     * Order matters: stop still uses the player, the Timer is then cancelled so no later task
     * reads the player, and release comes last. The player cannot be used after release, and the
     * state stays as stop left it.
     */
    private void onDestroy() {
        stop();
        mTimer.cancel();
        mp.release();
    }

    /**
     * The Handler was built with the Looper of the constructing thread, so queued commands run on
     * that thread in the order they were sent.
     */
    public void playHandler() {
        Message message = new Message();
        message.what = 1;
        message.obj = null;
        handler.sendMessage(message);
    }

    public void pauseHandler() {
        Message message = new Message();
        message.what = 2;
        message.obj = null;
        handler.sendMessage(message);
    }

    public void stopHandler() {
        Message message = new Message();
        message.what = 0;
        message.obj = null;
        handler.sendMessage(message);
    }

    public void destroyHandler() {
        Message message = new Message();
        message.what = 4;
        message.obj = null;
        handler.sendMessage(message);
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message codes equal the STATE_ constants: 0 stop, 1 play, 2 pause, 3 load, 4
            // destroy.
            switch (msg.what) {//判断是由谁发送来的判断命令
                case 0:
                    stop();
                    break;
                case 1:
                    play();
                    break;
                case 2:
                    pause();
                    break;
                // Expects obj to be a two-element String array, folder then file name; none of the
                // public methods here sends this code.
                case 3:
                    String[] str = (String[]) msg.obj;
                    loadFile(str[0], str[1]);
                    break;
                case 4:
                    onDestroy();
                    break;
            }
        }
    };

    public boolean isEnable() {
        return enable;
    }

    public boolean isLoop() {
        return loop;
    }

    /**
     * 设置是否继续循环播放音频文件。
     */
    public void setLoop(boolean loop) {
        // Stored for the next play, which reapplies it, and also set on the player at once so a
        // track already playing follows it.
        this.loop = loop;
        mp.setLooping(loop);
    }

    public MediaPlayer getMp() {
        return mp;
    }

    public void setMp(MediaPlayer mp) {
        // Only swaps the reference: the listeners from setup stay on the previous player, and a
        // seek-bar listener already attached keeps seeking the previous one.
        this.mp = mp;
    }

    public SoundStateListener getSoundStateListener() {
        return soundStateListener;
    }

    public void setSoundStateListener(SoundStateListener soundStateListener) {
        this.soundStateListener = soundStateListener;
    }

    public SeekBar getSeekBar() {
        return seekBar;
    }

    public void setSeekBar(SeekBar seekBar) {
        // The drag listener captures the player current at this call; the bar's max is set only
        // when play starts the polling task.
        this.seekBar = seekBar;
        if (seekBar != null && mp != null) {
            seekBar.setOnSeekBarChangeListener(new MyOnSeekBarChangeListener(mp, seekBar));
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        // Sets the flag without loading anything; play, pause and stop then act as if a prepare
        // had succeeded.
        this.loaded = loaded;
    }

    /**
     * 拖动进度条改变音频播放进度监听事件
     */
    private class MyOnSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
        private MediaPlayer player;
        private SeekBar seekbar;

        public MyOnSeekBarChangeListener(MediaPlayer player, SeekBar seekBar) {
            this.player = player;
            seekbar = seekBar;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // While the finger is on the bar, the polling task skips its updates, so it does not
            // move the thumb under the user.
            seekBarIsChanging = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The thumb's value is in milliseconds because the bar's max was set to the duration;
            // clearing the flag afterwards lets polling resume.
            player.seekTo(seekbar.getProgress());
            seekBarIsChanging = false;
        }

    }
}
