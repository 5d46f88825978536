package com.raldetix.voice.widget;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Records the microphone on its own thread into a 16-bit PCM mono WAV file. The header's sizes
 * are written once the recording ends, so the file is complete when stop returns.
 */
public class AudioRecorder {

  private static final String TAG = "AudioRecorder";
  private static final int SAMPLE_RATE = 44100;
  private static final int HEADER_SIZE = 44;

  private String outputFile;
  private AudioRecord audioRecord;
  private int bufferSize;
  private Thread thread;
  private volatile boolean recording = false;

  /**
   * Only uncompressed PCM is recorded; no caller asks for compression.
   */
  public static AudioRecorder getInstanse(boolean compressed) {
    return new AudioRecorder();
  }

  public void setOutputFile(String outputFile) {
    this.outputFile = outputFile;
  }

  public void prepare() {
    bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
    audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
        AudioFormat.ENCODING_PCM_16BIT, bufferSize);
  }

  public void start() {
    recording = true;
    audioRecord.startRecording();
    thread = new Thread(new Runnable() {
      @Override
      public void run() {
        writeAudio();
      }
    }, TAG);
    thread.start();
  }

  /**
   * Ends the recording thread and waits until the file is complete.
   */
  public void stop() {
    recording = false;
    try {
      thread.join();
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
    audioRecord.stop();
  }

  public void release() {
    audioRecord.release();
  }

  private void writeAudio() {
    byte[] buffer = new byte[bufferSize];
    try (RandomAccessFile file = new RandomAccessFile(outputFile, "rw")) {
      file.setLength(0);
      // Room for the header, written when the data size is known.
      file.write(new byte[HEADER_SIZE]);
      while (recording) {
        int read = audioRecord.read(buffer, 0, buffer.length);
        if (read > 0) {
          file.write(buffer, 0, read);
        }
      }
      writeHeader(file, (int) file.length() - HEADER_SIZE);
    } catch (IOException e) {
      Log.e(TAG, "Recording to " + outputFile + " failed", e);
    }
  }

  private static void writeHeader(RandomAccessFile file, int dataSize) throws IOException {
    ByteBuffer header = ByteBuffer.allocate(HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN);
    header.put("RIFF".getBytes()).putInt(36 + dataSize).put("WAVE".getBytes())
        .put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
        .putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16)
        .put("data".getBytes()).putInt(dataSize);
    file.seek(0);
    file.write(header.array());
  }
}
