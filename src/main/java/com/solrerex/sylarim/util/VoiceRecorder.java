/*
 * Records microphone audio to a new .amr file under a fixed folder and plays files back through
 * one MediaPlayer that is reused for each call. mRecorder exists only from a successful
 * startRecording until stopRecording or discardRecording. Both of those methods dereference it, so
 * each needs a started recording. isRecording tracks the same span, and mFileName keeps the path
 * from the latest start.
 */
package com.solrerex.sylarim.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

public class VoiceRecorder {

    private static final String PATH = "/sdcard/MyVoiceForder/Record/";
    private MediaPlayer mPlayer = null;
    private MediaRecorder mRecorder = null;
    private String mFileName = null;
    private final Handler mHandler;
    private long mStartTime;
    private final Context mContext;
    private boolean isRecording;

    public VoiceRecorder(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
        mPlayer = new MediaPlayer();
    }

    /**
     * Ends the recording without measuring its length; the file stays on disk and mFileName still
     * names it.
     */
    public void discardRecording() {
        mRecorder.stop();
        mRecorder.release();
        mRecorder = null;
        isRecording = false;
    }

    public void play(String playFileName) {

        try {
            // reset returns the shared player to idle, so a new source can be set even after an
            // earlier play.
            mPlayer.reset();
            mPlayer.setDataSource(playFileName);
            mPlayer.prepare();
            mPlayer.start();

        } catch (IOException e) {
            Toast.makeText(mContext, "播放失败", Toast.LENGTH_SHORT).show();
        }

    }

    public void startRecording() {

        // A fresh UUID name for each call keeps recordings from overwriting one another. The path
        // is set before any check, so getVoiceFileName returns it even if preparation later fails.
        mFileName = PATH + UUID.randomUUID().toString() + ".amr";
        /** 检测是否有存储卡 */
        if (!Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            Toast.makeText(mContext, "存储卡不能正常使用，不能发送语音", Toast.LENGTH_SHORT).show();
        }

        final File file = new File(mFileName).getParentFile();
        if (!file.exists()) {
            if (!file.mkdirs()) {
                Toast.makeText(mContext, "录音文件不能创建", Toast.LENGTH_SHORT).show();
            }
        }
        // MediaRecorder needs this order: audio source, then output format, then output file and
        // encoder, then prepare.
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
        mRecorder.setOutputFile(mFileName);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
        try {
            mRecorder.prepare();
        } catch (IOException e) {
            Toast.makeText(mContext, "录音准备不成功", Toast.LENGTH_SHORT).show();
            // On failure mRecorder is null again and isRecording stays false, so callers check
            // isRecording() before stopping or discarding.
            mRecorder.release();
            mRecorder = null;
            return;
        }
        mRecorder.start();
        mStartTime = System.currentTimeMillis();
        isRecording = true;

    }

    public int stopRecording() {
        mRecorder.stop();
        mRecorder.release();
        mRecorder = null;
        isRecording= false;
        // Elapsed time is cut to whole seconds, so 2,900 ms gives 2.
        Long seconds = (System.currentTimeMillis() - mStartTime) / 1000;
        return (int)(long)seconds;
    }

    public String getVoiceFileName()
    {
        return mFileName;
    }

    public boolean isRecording()
    {
        return isRecording;
    }
}
