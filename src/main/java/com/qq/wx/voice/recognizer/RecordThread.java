/*
 * Runs the upload loop of a voice recognition session: it reads raw audio from the session's audio
 * buffer, encodes each block with AMR when the network reports 2g and with Speex otherwise, merges
 * encoded blocks into a queue of chunks, and hands the oldest chunk to the RecognitionCallback.
 * start must run before run, since it creates the callback, the 2080-byte read buffer and the
 * codecs that the loop uses. Other threads end the loop through stop or disconnect, which clear
 * running under lock, and wakeUp cuts short the one-second waits in the loop. Chunks go out only
 * when state is 1 and sendStatus is -1.
 */
package com.qq.wx.voice.recognizer;

import com.qq.wx.voice.util.DataStoreManager;
import com.qq.wx.voice.util.Hex;
import com.qq.wx.voice.vad.TRAmr;
import com.qq.wx.voice.vad.TRAmrException;
import com.qq.wx.voice.vad.TRSpeex;
import com.qq.wx.voice.vad.TRSpeexException;

import java.util.LinkedList;
import java.util.Random;

final class RecordThread implements Runnable {
    /**
     * At -1 the loop may send the next queued chunk; the loop sets 0 right after each send and
     * startRecording sets 0, so sending pauses until this goes back to -1.
     */
    protected int sendStatus;
    private boolean finished;
    private boolean amrReady;
    private int sentCount = 0;
    protected boolean running = false;
    private int chunkTime = 0;
    private int readLength = 0;
    protected int bufferSize = 2080;
    protected String sessionId = null;
    private byte[] buffer = null;
    /**
     * At -1 the loop issues the start command; start sets 1 when resuming from a stored start
     * index, and only state 1 allows queued chunks to be sent.
     */
    protected int state = -1;
    protected boolean active = true;
    protected int resultIndex = -1;
    protected Object lock = new Object();
    private RecognizerSession context = null;
    private RecognitionCallback callback = null;
    private boolean speexReady;
    private TRSpeex speex;
    private TRAmr amr;


    /**
     * A queued unit of upload: data holds encoded bytes, while length counts the raw audio bytes
     * read, which is what the 32 * 1040 merge limit is measured against. time is the buffer
     * position where its first block began, and endFlag 1 marks the last chunk of the stream.
     */
    private final class AudioChunk {
        public byte[] data;
        public int length;
        public int time;
        public int endFlag;

        /**
         * Copies data so later reuse of the caller's array cannot change a queued chunk; null or
         * empty data leaves data null, as for the end marker.
         */
        public AudioChunk(byte[] data, int length, int time, int flag) {
            this.length = length;
            this.time = time;
            this.endFlag = flag;
            this.data = null;
            if (data == null || data.length <= 0) {
                return;
            }
            this.data = new byte[data.length];
            System.arraycopy(data, 0, this.data, 0, data.length);
        }

    }

    RecordThread(RecognizerSession context) {
        this.context = context;
        this.speexReady = false;
        this.speex = new TRSpeex();
        this.amr = new TRAmr();
    }

    /**
     * Returns a copy of the first nSize bytes, encoded with Speex when the codec is ready and left
     * as raw audio when it is not; null data or an nSize of zero or less gives null. Synchronized
     * on this, so releaseCodecs cannot free the codec during an encode.
     */
    private synchronized byte[] encodeSpeex(byte[] data, int nSize) throws TRSpeexException {
        byte[] pData = null;
        if (data != null && nSize > 0) {
            pData = new byte[nSize];
            System.arraycopy(data, 0, pData, 0, nSize);
            if (this.speexReady) {
                try {
                    pData = this.speex.speexEncode(pData, 0, nSize);
                }
                catch (TRSpeexException e) {
                    e.printStackTrace();
                    throw e;
                }
            }
        }
        return pData;
    }

    /**
     * Same contract as encodeSpeex, using the AMR codec.
     */
    private synchronized byte[] encodeAmr(byte[] data, int nSize) throws TRAmrException {
        byte[] pData = null;
        if (data != null && nSize > 0) {
            pData = new byte[nSize];
            System.arraycopy(data, 0, pData, 0, nSize);
            if (this.amrReady) {
                try {
                    pData = this.amr.encode(pData, 0, nSize);
                }
                catch (TRAmrException e) {
                    e.printStackTrace();
                    throw e;
                }
            }
        }
        return pData;
    }

    /**
     * Waits on this object's monitor for at most one second; wakeUp notifies the same monitor to
     * end the wait early.
     */
    private synchronized void waitBriefly() throws InterruptedException {
        wait(1000L);
    }

    public final int start() {
        int returnVar = -1;

        // A new callback is created on each start, bound to this thread and set as the listener of
        // the session's connection.
        callback = new RecognitionCallback();
        callback.init(this, this.context);
        this.context.connection().setListener(callback);

        // Init.
        this.buffer = new byte[2080];
        this.sendStatus = -1;

        // Init codecs.
        if (!this.speexReady) {
            int retCodec = this.speex.speexInit();
            if (retCodec == 0 || retCodec == -103) {
                this.speexReady = true;
            }
            retCodec = amr.init();
            if (retCodec == 0 || retCodec == -103) {
                this.amrReady = true;
            }
        }

        // With no stored start index this sends the start command now and returns the send result,
        // or -1 if the send throws. Otherwise the session resumes: the callback gets the index,
        // state 1 and sendStatus -1 let run start sending queued chunks at once, and 0 is
        // returned.
        if (DataStoreManager.NULLNUM == this.context.getStartIndex()) {
            try {
                returnVar = startRecording();
            }
            catch (SendException e) {
                e.printStackTrace();
            }
        }
        else {
            this.callback.setStartIndex(this.context.getStartIndex());
            this.state = 1;
            this.sendStatus = -1;
            returnVar = 0;
        }
        return returnVar;
    }

    public final synchronized void releaseCodecs() {
        if (this.speexReady) {
            this.speex.speexRelease();
            this.speexReady = false;
        }
        if (this.amrReady) {
            this.amr.release();
            this.amrReady = false;
        }
    }

    /**
     * Only clears running; a loop waiting in waitBriefly notices within about a second, chunks
     * still queued are not sent and no end marker is added.
     */
    public final int stop() {
        synchronized (this.lock) {
            this.running = false;
        }
        return 0;
    }

    /**
     * Does nothing and returns 0 when there is no session or connection; otherwise it returns the
     * connection's result and also stops and wakes the loop.
     */
    protected final int disconnect() {
        int returnVar = 0;
        if (this.context != null && this.context.connection() != null) {
            returnVar = this.context.connection().disconnect();
            synchronized (this.lock) {
                this.running = false;
                wakeUp();
            }
        }
        return returnVar;
    }

    public final synchronized void wakeUp() {
        notify();
    }

    /**
     * State and sendStatus go to 0 before command 1 is sent with no payload, so the loop neither
     * repeats the command nor sends chunks until they change.
     */
    protected final int startRecording() {
        this.state = 0;
        this.sendStatus = 0;
        // Get record cmd.
        return this.callback.send(null, 1);
    }

    @Override
    public final void run() {
        // A new session id for each run: the MD5 of the network id, the current time, a random
        // long and the app id, hex encoded, so it differs between runs.
        String currentTime = String.valueOf(System.currentTimeMillis());
        String randomValue = String.valueOf(new Random().nextLong());
        String str = this.context.networkInfo.getId() + currentTime + randomValue + this.context.appId;
        this.sessionId = Hex.encode(Hex.generateMD5(str.getBytes()));

        this.running = true;
        this.finished = false;
        this.sendStatus = -1;
        this.resultIndex = -1;
        this.amr.reset();

        // Chunk duration in seconds times sample rate times 2. For example 200000 us at 16000 Hz
        // gives 0.2 * 16000 * 2 = 6400 bytes.
        int sendChunkLength = (int)(
                ((float)(this.context.chunkDurationUs) / 1000000.0F)
                * (float)this.context.sampleRate
                * 2.0F
                );

        // A merge limit of 33280 raw bytes, which is 16 reads of 2080 bytes.
        int maxSendChunkLength = 32 * 1040;

        this.context.networkInfo.getNetwork();
        this.bufferSize = 2 * 1040;


        LinkedList<AudioChunk> list = new LinkedList<AudioChunk>();
        list.clear();
        while (this.running) {
            // Until a start command is issued, state is -1; this branch sends it once and moves
            // state to 0.
            if (-1 == this.state) {
                this.state = 0;
                this.callback.send(null, 1);
                continue;
            }

            // Connected and idle: send the oldest queued chunk.
            if ((1 == this.state && -1 == this.sendStatus) && list.size() > 0) {
                AudioChunk content = list.removeFirst();
                byte[] buff = null;
                try {
                    buff = this.callback.sendChunk(content.data, content.length, content.time, content.endFlag);
                }
                catch (SendException e) {
                    e.printStackTrace();
                }
                if (content.endFlag == 1) {
                    // Finish for stop recording.
                    this.running = false;
                }
                synchronized (this.lock) {
                    this.sendStatus = 0;
                }
                // A null reply from sendChunk, including after a SendException, counts as failure:
                // error 10122 is reported and the session is shut down.
                if (null == buff) {
                    this.context.errorReporter.report(10122);
                    disconnect();
                    this.context.stopSession();
                    break;
                }
                this.sentCount++;
                // The reply from sendChunk is forwarded through the callback as type 6.
                this.callback.send(buff, 6);
                continue;
            }

            try {
                // Not enough data buffered yet while still recording, or already finished: wait.
                if (this.context.audioBuffer.available() < this.bufferSize && !this.context.recording || this.finished) {
                    waitBriefly();
                    continue;
                }

                // A flush request with less than one chunk duration buffered ends the stream: an
                // end marker with no data and length 0 is queued at the current position.
                if (this.context.recording && (this.context.audioBuffer.available() < sendChunkLength) && this.context.flushState == 1) {
                    // Mark as finished and queue the end marker.
                    this.chunkTime = this.context.audioBuffer.position();
                    this.finished = true;
                    list.add(new AudioChunk(null, 0, this.chunkTime, 1));
                    continue;
                }

                // A flush request with at least a full chunk buffered drops exactly
                // sendChunkLength bytes and clears the request; with 6400 as the chunk length and
                // 10000 available, 3600 bytes remain to be read.
                if (this.context.recording && (this.context.audioBuffer.available() >= sendChunkLength) && this.context.flushState == 1) {
                    this.context.audioBuffer.discard(sendChunkLength);
                    this.context.flushState = 0;
                    continue;
                }

                // Reading under bufferLock keeps position, read and isEnded consistent with the
                // writer; chunkTime is taken before the read so it marks where this block starts.
                // readLength can fall below bufferSize near the end.
                synchronized (this.context.bufferLock) {
                    this.chunkTime = this.context.audioBuffer.position();
                    this.readLength = this.context.audioBuffer.read(this.buffer, this.bufferSize);
                    if (this.context.recording && this.context.audioBuffer.isEnded()) {
                        this.finished = true;
                    } else {
                        this.finished = false;
                    }
                }

                byte[] result = null;
                // The codec is chosen for each block from the current network, so blocks of one
                // stream use different codecs if the network changes.
                if (this.context.networkInfo.getNetwork() == "2g") {
                    try {
                        result = encodeAmr(this.buffer, this.readLength);
                    }
                    catch (TRAmrException e) {
                        e.printStackTrace();
                        this.context.errorReporter.report(e.getErrorCode());
                        disconnect();
                        this.context.stopSession();
                        break;
                    }
                }
                else {
                    // 非2g网络使用 speex 编码方式
                    try {
                        result = encodeSpeex(this.buffer, this.readLength);
                    }
                    catch (TRSpeexException e) {
                        e.printStackTrace();
                        this.context.errorReporter.report(e.getErrorCode());
                        disconnect();
                        this.context.stopSession();
                        break;
                    }
                }

                // Append to the last queued chunk unless it would exceed the maximum chunk length.
                if (list.isEmpty() ||
                    ((this.context.networkInfo.getNetwork() == "2g")
                      && list.getLast().length + this.readLength > maxSendChunkLength) ||
                    ((this.context.networkInfo.getNetwork() != "2g")
                      && list.getLast().length + this.readLength > maxSendChunkLength)) {
                    list.add(new AudioChunk(result, this.readLength, this.chunkTime, this.finished ? 1 : 0));
                } else {
                    // Merging joins the encoded bytes, adds the raw lengths and keeps the earlier
                    // chunk's time, while the end flag follows the latest read. A null result, as
                    // from a zero-length read, only updates the end flag.
                    AudioChunk chunk = list.removeLast();
                    if (null != result) {
                        if (null == chunk.data) {
                            chunk.data = new byte[0];
                        }
                        byte[] tmp = new byte[chunk.data.length + result.length];
                        System.arraycopy(chunk.data, 0, tmp, 0, chunk.data.length);
                        System.arraycopy(result, 0, tmp, chunk.data.length, result.length);
                        chunk = new AudioChunk(tmp, this.readLength + chunk.length, chunk.time, this.finished ? 1 : 0);
                    } else {
                        chunk.endFlag = this.finished ? 1 : 0;
                    }
                    list.add(chunk);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Checked after the loop ends for any reason, including stop, a send failure or an encoder
        // error; the finalizer runs only when finishState is 1.
        if (this.context.finishState == 1) {
            this.context.finalizer.finish(0);
        }
    }


}
