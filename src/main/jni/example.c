/*
 * libexample, the native side of com.valdelia.voicechanger.MainActivity. It reads the recording
 * (the 16-bit PCM mono WAV that AudioRecorder writes) each time a sound is played or saved, runs it
 * through one of the 23 voice effects, and either plays the result in real time into
 * org.fmod.FMODAudioDevice or writes it to a WAV file.
 *
 * Effect indices follow Util's list: 0 Normal, 1 Lazy, 2 Echo, 3 Monster, 4 Chipmunk, 5 Helium,
 * 6 Hexafluoride, 7 Alien, 8 Robot, 9 Old Radio, 10 Chorus, 11 Trembling, 12 Fast, 13 Kid,
 * 14 Smurf, 15 Bee, 16 Bathroom, 17 Death, 18 Backwards, 19 Underwater, 20 Telephone,
 * 21 Space Station, 22 Wolf.
 */
#include <jni.h>
#include <math.h>
#include <pthread.h>
#include <stdatomic.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define STATE_CREATE 1
#define STATE_DESTROY 2
#define EFFECT_COUNT 23
#define SAVE_ID_BASE 100 /* HomeBaseFragment adds it to the effect index of a save */
#define BLOCK 1024       /* frames handed to the audio device at a time */
#define PI 3.14159265358979

typedef struct {
    float *data;
    long frames;
    int rate;
} Sound;

static JavaVM *vm;
static jclass device; /* org.fmod.FMODAudioDevice */
static jmethodID device_write, device_end;

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t destroyed = PTHREAD_COND_INITIALIZER;
static int state;
static unsigned destroys;
static char record_path[4096];

static pthread_t player, saver;
static int playing, saving; /* a player or saver thread is started and not yet joined */
static atomic_int stop_playing;
static int save_effect;
static char save_path[4096];

/* ---- WAV files ---- */

static unsigned le16(const unsigned char *p) { return p[0] | p[1] << 8; }
static uint32_t le32(const unsigned char *p) { return le16(p) | (uint32_t)le16(p + 2) << 16; }

static void put16(unsigned char *p, unsigned v) { p[0] = v & 0xff; p[1] = v >> 8 & 0xff; }
static void put32(unsigned char *p, uint32_t v) { put16(p, v & 0xffff); put16(p + 2, v >> 16); }

/* Reads the recording; 0 when there is none or it isn't a 16-bit PCM mono WAV. */
static int load_recording(Sound *s) {
    char path[sizeof record_path];
    unsigned char h[16];
    int format = 0;
    FILE *f;

    pthread_mutex_lock(&lock);
    strcpy(path, record_path);
    pthread_mutex_unlock(&lock);
    s->data = NULL;
    if (!(f = fopen(path, "rb")))
        return 0;
    if (fread(h, 1, 12, f) != 12 || memcmp(h, "RIFF", 4) || memcmp(h + 8, "WAVE", 4))
        goto done;
    while (fread(h, 1, 8, f) == 8) {
        uint32_t size = le32(h + 4);
        if (!memcmp(h, "fmt ", 4)) {
            if (size < 16 || fread(h, 1, 16, f) != 16)
                goto done;
            if (le16(h) != 1 || le16(h + 2) != 1 || le16(h + 14) != 16)
                goto done;
            s->rate = le32(h + 4);
            format = 1;
            fseek(f, size - 16 + (size & 1), SEEK_CUR);
        } else if (!memcmp(h, "data", 4)) {
            unsigned char *bytes = malloc(size);
            if (!format || !bytes)
                goto done;
            s->frames = fread(bytes, 1, size, f) / 2;
            s->data = malloc((s->frames + 1) * sizeof(float));
            for (long i = 0; i < s->frames; i++)
                s->data[i] = (int16_t)le16(bytes + 2 * i) / 32768.0f;
            free(bytes);
            break;
        } else {
            fseek(f, size + (size & 1), SEEK_CUR);
        }
    }
done:
    fclose(f);
    if (s->data && s->frames > 0)
        return 1;
    free(s->data);
    return 0;
}

/* The inverse of load_recording's scale, so that an unchanged sample comes back as it was. */
static int16_t to_pcm(float x) {
    long v = lrintf(x * 32768);
    return (int16_t)(v > 32767 ? 32767 : v < -32768 ? -32768 : v);
}

static void write_wav(const char *path, const Sound *s) {
    unsigned char h[44], block[2 * BLOCK];
    uint32_t size = s->frames * 2;
    FILE *f = fopen(path, "wb");

    if (!f)
        return;
    memcpy(h, "RIFF", 4);
    put32(h + 4, 36 + size);
    memcpy(h + 8, "WAVEfmt ", 8);
    put32(h + 16, 16);
    put16(h + 20, 1);
    put16(h + 22, 1);
    put32(h + 24, s->rate);
    put32(h + 28, s->rate * 2);
    put16(h + 32, 2);
    put16(h + 34, 16);
    memcpy(h + 36, "data", 4);
    put32(h + 40, size);
    fwrite(h, 1, sizeof h, f);
    for (long done = 0; done < s->frames; done += BLOCK) {
        long n = s->frames - done < BLOCK ? s->frames - done : BLOCK;
        for (long i = 0; i < n; i++)
            put16(block + 2 * i, (uint16_t)to_pcm(s->data[done + i]));
        fwrite(block, 2, n, f);
    }
    fclose(f);
}

/* ---- Effects ---- */

/* The sample at a fractional position, 0 outside the sound. */
static float sample_at(const Sound *s, double pos) {
    long i = (long)floor(pos);
    float a, b;

    if (i < 0 || i >= s->frames)
        return 0;
    a = s->data[i];
    b = i + 1 < s->frames ? s->data[i + 1] : a;
    return a + (b - a) * (float)(pos - i);
}

static void replace(Sound *s, float *data, long frames) {
    free(s->data);
    s->data = data;
    s->frames = frames;
}

/* Plays at num/den times the speed, like a tape: the length changes by den/num, the pitch with it. */
static void speed(Sound *s, long num, long den) {
    long frames = s->frames * den / num;
    float *out = malloc((frames + 1) * sizeof(float));

    for (long i = 0; i < frames; i++)
        out[i] = sample_at(s, (double)i * num / den);
    replace(s, out, frames);
}

/* Changes the pitch by ratio and keeps the length: two read taps sweep a 50 ms window at the new
   rate, crossfaded so that each jumps back while it is silent. */
static void pitch(Sound *s, double ratio) {
    double window = 0.05 * s->rate, phase = 0;
    float *out = malloc((s->frames + 1) * sizeof(float));

    for (long i = 0; i < s->frames; i++) {
        out[i] = 0;
        for (int tap = 0; tap < 2; tap++) {
            double p = phase + 0.5 * tap;
            p -= floor(p);
            out[i] += (float)(1 - fabs(2 * p - 1)) * sample_at(s, i - p * window);
        }
        phase += (1 - ratio) / window;
        phase -= floor(phase);
    }
    replace(s, out, s->frames);
}

/* A delay line of base_ms, swept by depth_ms at lfo_hz, fed back by feedback and mixed in by wet. */
static void delay(Sound *s, double base_ms, double depth_ms, double lfo_hz, float feedback, float wet) {
    long size = (long)((base_ms + depth_ms) * s->rate / 1000) + 2;
    float *line = calloc(size, sizeof(float));

    for (long n = 0; n < s->frames; n++) {
        double ms = base_ms + depth_ms * sin(2 * PI * lfo_hz * n / s->rate);
        double pos = n - ms * s->rate / 1000;
        float delayed = 0, x = s->data[n];
        if (pos >= 0) {
            long i = (long)pos;
            float a = line[i % size], b = line[(i + 1) % size];
            delayed = a + (b - a) * (float)(pos - i);
        }
        line[n % size] = x + feedback * delayed;
        s->data[n] = x + wet * delayed;
    }
    free(line);
}

/* A small room: four feedback combs in parallel, then two allpass filters. */
static void reverb(Sound *s) {
    static const double comb_ms[] = {29.7, 37.1, 41.1, 43.7}, allpass_ms[] = {5.0, 1.7};
    float *wet = calloc(s->frames, sizeof(float));

    for (int c = 0; c < 4; c++) {
        long size = (long)(comb_ms[c] * s->rate / 1000);
        float *line = calloc(size, sizeof(float));
        for (long n = 0; n < s->frames; n++) {
            float y = s->data[n] + 0.8f * line[n % size];
            line[n % size] = y;
            wet[n] += y / 4;
        }
        free(line);
    }
    for (int a = 0; a < 2; a++) {
        long size = (long)(allpass_ms[a] * s->rate / 1000);
        float *line = calloc(size, sizeof(float));
        for (long n = 0; n < s->frames; n++) {
            float delayed = line[n % size], v = wet[n] + 0.7f * delayed;
            line[n % size] = v;
            wet[n] = delayed - 0.7f * v;
        }
        free(line);
    }
    for (long n = 0; n < s->frames; n++)
        s->data[n] = 0.6f * s->data[n] + 0.3f * wet[n];
    free(wet);
}

static void lowpass(Sound *s, double hz) {
    float a = (float)(1 - exp(-2 * PI * hz / s->rate)), y = 0;

    for (long n = 0; n < s->frames; n++)
        s->data[n] = y += a * (s->data[n] - y);
}

static void highpass(Sound *s, double hz) {
    float a = (float)(1 - exp(-2 * PI * hz / s->rate)), low = 0;

    for (long n = 0; n < s->frames; n++) {
        low += a * (s->data[n] - low);
        s->data[n] -= low;
    }
}

static void bandpass(Sound *s, double low_hz, double high_hz) {
    highpass(s, low_hz);
    highpass(s, low_hz);
    lowpass(s, high_hz);
    lowpass(s, high_hz);
}

static void distort(Sound *s, float drive) {
    for (long n = 0; n < s->frames; n++)
        s->data[n] = tanhf(drive * s->data[n]) / tanhf(drive);
}

/* Multiplies by a sine of hz, times depth, around 1 - depth (ring modulation at depth 1). */
static void modulate(Sound *s, double hz, float depth) {
    for (long n = 0; n < s->frames; n++)
        s->data[n] *= 1 - depth + depth * (float)sin(2 * PI * hz * n / s->rate);
}

static void reverse(Sound *s) {
    for (long i = 0, j = s->frames - 1; i < j; i++, j--) {
        float x = s->data[i];
        s->data[i] = s->data[j];
        s->data[j] = x;
    }
}

static void apply_effect(int effect, Sound *s) {
    switch (effect) {
    case 1: speed(s, 1, 2); break;                                  /* Lazy */
    case 2: delay(s, 300, 0, 0, 0.5f, 0.6f); break;                 /* Echo */
    case 3: speed(s, 1, 2); distort(s, 2.5f); break;                /* Monster */
    case 4: speed(s, 5, 3); break;                                  /* Chipmunk */
    case 5: pitch(s, 1.6); break;                                   /* Helium */
    case 6: pitch(s, 0.65); break;                                  /* Hexafluoride */
    case 7: modulate(s, 430, 1); break;                             /* Alien */
    case 8: speed(s, 9, 10); delay(s, 5, 0, 0, 0.7f, 0.8f); break;  /* Robot */
    case 9: bandpass(s, 500, 2500); distort(s, 4); break;           /* Old Radio */
    case 10: delay(s, 20, 6, 1.5, 0, 0.7f); break;                  /* Chorus */
    case 11: modulate(s, 8, 0.4f); break;                           /* Trembling */
    case 12: speed(s, 2, 1); break;                                 /* Fast */
    case 13: pitch(s, 1.3); break;                                  /* Kid */
    case 14: pitch(s, 1.9); break;                                  /* Smurf */
    case 15: speed(s, 9, 5); break;                                 /* Bee */
    case 16: reverb(s); break;                                      /* Bathroom */
    case 17: speed(s, 2, 3); break;                                 /* Death */
    case 18: reverse(s); break;                                     /* Backwards */
    case 19: lowpass(s, 350); lowpass(s, 350); break;               /* Underwater */
    case 20: bandpass(s, 300, 3400); break;                         /* Telephone */
    case 21: delay(s, 3, 2, 0.25, 0.6f, 0.7f); break;               /* Space Station */
    case 22: speed(s, 1, 2); delay(s, 120, 0, 0, 0.4f, 0.5f); break; /* Wolf */
    default: break;                                                 /* Normal */
    }
}

/* ---- Playing and saving ---- */

static void *play(void *effect) {
    JNIEnv *env;
    jshortArray block;
    jshort pcm[BLOCK];
    struct timespec start, due;
    Sound s;

    if (!load_recording(&s))
        return NULL;
    apply_effect((int)(intptr_t)effect, &s);
    (*vm)->AttachCurrentThread(vm, (void **)&env, NULL);
    block = (*env)->NewShortArray(env, BLOCK);
    clock_gettime(CLOCK_MONOTONIC, &start);
    for (long done = 0; done < s.frames && !atomic_load(&stop_playing);) {
        long n = s.frames - done < BLOCK ? s.frames - done : BLOCK;
        double seconds;
        for (long i = 0; i < n; i++)
            pcm[i] = to_pcm(s.data[done + i]);
        (*env)->SetShortArrayRegion(env, block, 0, n, pcm);
        (*env)->CallStaticVoidMethod(env, device, device_write, block, (jint)n, (jint)s.rate);
        done += n;
        /* Real time: the next block is due when this one has been heard. */
        seconds = start.tv_sec + start.tv_nsec / 1e9 + (double)done / s.rate;
        due.tv_sec = (time_t)seconds;
        due.tv_nsec = (long)((seconds - due.tv_sec) * 1e9);
        while (clock_nanosleep(CLOCK_MONOTONIC, TIMER_ABSTIME, &due, NULL))
            ;
    }
    (*env)->CallStaticVoidMethod(env, device, device_end);
    (*env)->DeleteLocalRef(env, block);
    (*vm)->DetachCurrentThread(vm);
    free(s.data);
    return NULL;
}

static void stop_player(void) {
    if (playing) {
        atomic_store(&stop_playing, 1);
        pthread_join(player, NULL);
        playing = 0;
    }
}

static void *save(void *unused) {
    Sound s;

    if (load_recording(&s)) {
        apply_effect(save_effect, &s);
        write_wav(save_path, &s);
        free(s.data);
    }
    return NULL;
}

static void finish_save(void) {
    if (saving) {
        pthread_join(saver, NULL);
        saving = 0;
    }
}

/* ---- JNI ---- */

JNIEXPORT jint JNI_OnLoad(JavaVM *jvm, void *reserved) {
    JNIEnv *env;
    jclass found;

    vm = jvm;
    if ((*vm)->GetEnv(vm, (void **)&env, JNI_VERSION_1_6) != JNI_OK)
        return JNI_ERR;
    if (!(found = (*env)->FindClass(env, "org/fmod/FMODAudioDevice")))
        return JNI_ERR;
    device = (*env)->NewGlobalRef(env, found);
    device_write = (*env)->GetStaticMethodID(env, device, "write", "([SII)V");
    device_end = (*env)->GetStaticMethodID(env, device, "end", "()V");
    return JNI_VERSION_1_6;
}

/* Runs on the "FMOD" thread: keeps the recording's path and returns once setStateDestroy is
   called, or at once when the state was destroyed before this thread got here. */
JNIEXPORT void JNICALL Java_com_valdelia_voicechanger_MainActivity_main(JNIEnv *env, jobject thiz, jstring path) {
    const char *chars = (*env)->GetStringUTFChars(env, path, NULL);
    unsigned seen;

    pthread_mutex_lock(&lock);
    snprintf(record_path, sizeof record_path, "%s", chars);
    seen = destroys;
    while (state != STATE_DESTROY && destroys == seen)
        pthread_cond_wait(&destroyed, &lock);
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseStringUTFChars(env, path, chars);
}

JNIEXPORT void JNICALL Java_com_valdelia_voicechanger_MainActivity_setStateCreate(JNIEnv *env, jobject thiz) {
    pthread_mutex_lock(&lock);
    state = STATE_CREATE;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_valdelia_voicechanger_MainActivity_setStateDestroy(JNIEnv *env, jobject thiz) {
    pthread_mutex_lock(&lock);
    state = STATE_DESTROY;
    destroys++;
    pthread_cond_broadcast(&destroyed);
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_valdelia_voicechanger_MainActivity_setStateStop(JNIEnv *env, jobject thiz) {
    stop_player();
}

/* Toggles: starts the effect when nothing is on, otherwise stops what is on. */
JNIEXPORT void JNICALL Java_com_valdelia_voicechanger_MainActivity_playSound(JNIEnv *env, jobject thiz, jint effect) {
    if (playing) {
        stop_player();
    } else if (effect >= 0 && effect < EFFECT_COUNT) {
        atomic_store(&stop_playing, 0);
        playing = !pthread_create(&player, NULL, play, (void *)(intptr_t)effect);
    }
}

JNIEXPORT void JNICALL Java_com_valdelia_voicechanger_MainActivity_release(JNIEnv *env, jobject thiz) {
    stop_player();
}

JNIEXPORT void JNICALL Java_com_valdelia_voicechanger_MainActivity_saveSound(JNIEnv *env, jobject thiz, jint id, jstring path) {
    const char *chars;

    finish_save();
    if (id < SAVE_ID_BASE || id >= SAVE_ID_BASE + EFFECT_COUNT)
        return;
    chars = (*env)->GetStringUTFChars(env, path, NULL);
    snprintf(save_path, sizeof save_path, "%s", chars);
    (*env)->ReleaseStringUTFChars(env, path, chars);
    save_effect = id - SAVE_ID_BASE;
    saving = !pthread_create(&saver, NULL, save, NULL);
}

/* Ends the save: waits until the file is written. */
JNIEXPORT void JNICALL Java_com_valdelia_voicechanger_MainActivity_releaseSave(JNIEnv *env, jobject thiz) {
    finish_save();
}
