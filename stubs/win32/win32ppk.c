/*
 * Stand-in for Windows, which this machine lacks: the JNI library of Win32FileServiceImpl and
 * Win32ProductServiceImpl, holding only the natives that the project's code calls. Each does its
 * work with POSIX calls. Copy, move and delete return 0 when done and 1 when the target is busy
 * (ETXTBSY, where Windows defers the work to a reboot), and throw ServiceException (code errno)
 * on other failures. Partition names are the mount points. The Windows, library, Program Files
 * and temp directories and the uninstaller registry (an entry file per display name, holding the
 * uninstaller's file name) lie under the folder that the system property win32.root names.
 */
#define _GNU_SOURCE
#include <jni.h>
#include <errno.h>
#include <fcntl.h>
#include <ftw.h>
#include <limits.h>
#include <mntent.h>
#include <stdio.h>
#include <string.h>
#include <sys/stat.h>
#include <unistd.h>

#define FILE_SERVICE(name) Java_com_installshield_wizard_platform_win32_Win32FileServiceImpl_##name
#define PRODUCT_SERVICE(name) Java_com_installshield_wizard_platform_win32_Win32ProductServiceImpl_##name

static void path_of(JNIEnv *env, jstring s, char *path) {
    const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
    snprintf(path, PATH_MAX, "%s", chars);
    (*env)->ReleaseStringUTFChars(env, s, chars);
}

/* Throws a ServiceException for errno and the path. */
static jint fail(JNIEnv *env, const char *path) {
    int code = errno;
    char message[PATH_MAX + 256];
    snprintf(message, sizeof message, "%s: %s", path, strerror(code));
    jclass cls = (*env)->FindClass(env, "com/installshield/wizard/service/ServiceException");
    jmethodID init = (*env)->GetMethodID(env, cls, "<init>", "(ILjava/lang/String;)V");
    (*env)->Throw(env, (*env)->NewObject(env, cls, init, code, (*env)->NewStringUTF(env, message)));
    return -1;
}

/* The result code of a file operation whose POSIX call returned rc. */
static jint result(JNIEnv *env, int rc, const char *path) {
    if (rc == 0)
        return 0;
    return errno == ETXTBSY ? 1 : fail(env, path);
}

/* The path of sub under the folder that win32.root names. */
static void under_root(JNIEnv *env, const char *sub, char *path) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty",
            "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    jstring root = (*env)->CallStaticObjectMethod(env, system, get,
            (*env)->NewStringUTF(env, "win32.root"), (*env)->NewStringUTF(env, "win32"));
    char root_path[PATH_MAX];
    path_of(env, root, root_path);
    snprintf(path, PATH_MAX, "%s/%s", root_path, sub);
}

static jstring directory(JNIEnv *env, const char *sub) {
    char path[PATH_MAX];
    under_root(env, sub, path);
    return (*env)->NewStringUTF(env, path);
}

JNIEXPORT jint JNICALL FILE_SERVICE(win32CopyFile)(JNIEnv *env, jobject self, jstring jsrc,
        jstring jdest, jboolean overwrite) {
    char src[PATH_MAX], dest[PATH_MAX], buf[65536];
    struct stat st;
    path_of(env, jsrc, src);
    path_of(env, jdest, dest);
    int in = open(src, O_RDONLY);
    if (in < 0 || fstat(in, &st) < 0)
        return fail(env, src);
    int out = open(dest, O_WRONLY | O_CREAT | O_TRUNC | (overwrite ? 0 : O_EXCL), st.st_mode & 07777);
    if (out < 0) {
        int rc = result(env, -1, dest);
        close(in);
        return rc;
    }
    ssize_t n;
    while ((n = read(in, buf, sizeof buf)) > 0 && write(out, buf, n) == n)
        ;
    int rc = n == 0 ? 0 : fail(env, dest);
    close(in);
    close(out);
    return rc;
}

JNIEXPORT jint JNICALL FILE_SERVICE(win32MoveFile)(JNIEnv *env, jobject self, jstring jfrom,
        jstring jto, jboolean overwrite) {
    char from[PATH_MAX], to[PATH_MAX];
    path_of(env, jfrom, from);
    path_of(env, jto, to);
    if (!overwrite && access(to, F_OK) == 0) {
        errno = EEXIST;
        return fail(env, to);
    }
    return result(env, rename(from, to), to);
}

JNIEXPORT jint JNICALL FILE_SERVICE(win32DeleteFile)(JNIEnv *env, jobject self, jstring jname) {
    char name[PATH_MAX];
    path_of(env, jname, name);
    return result(env, unlink(name), name);
}

static int remove_entry(const char *path, const struct stat *st, int type, struct FTW *ftw) {
    return remove(path);
}

JNIEXPORT jint JNICALL FILE_SERVICE(win32DeleteDirectory)(JNIEnv *env, jobject self, jstring jdir,
        jboolean recursive, jboolean flags) {
    char dir[PATH_MAX];
    path_of(env, jdir, dir);
    return result(env, recursive ? nftw(dir, remove_entry, 16, FTW_DEPTH | FTW_PHYS) : rmdir(dir), dir);
}

/* A time in 100 ns units since 1601, as normalizeDate gives it, as a POSIX time. */
static struct timespec from_1601(jlong time) {
    time -= 116444736000000000LL;
    struct timespec ts = { time / 10000000, time % 10000000 * 100 };
    if (ts.tv_nsec < 0) {
        ts.tv_sec--;
        ts.tv_nsec += 1000000000;
    }
    return ts;
}

static void set_times(JNIEnv *env, jstring jname, struct timespec access_time, struct timespec modified) {
    char name[PATH_MAX];
    struct timespec times[2] = { access_time, modified };
    path_of(env, jname, name);
    if (utimensat(AT_FDCWD, name, times, 0) != 0)
        fail(env, name);
}

static const struct timespec unchanged = { 0, UTIME_OMIT };

/* POSIX gives a file no creation time to set: this only fails for a missing file. */
JNIEXPORT void JNICALL FILE_SERVICE(win32SetFileCreated)(JNIEnv *env, jobject self, jstring jname, jlong time) {
    set_times(env, jname, unchanged, unchanged);
}

JNIEXPORT void JNICALL FILE_SERVICE(win32SetFileModified)(JNIEnv *env, jobject self, jstring jname, jlong time) {
    set_times(env, jname, unchanged, from_1601(time));
}

JNIEXPORT void JNICALL FILE_SERVICE(win32SetFileTimes)(JNIEnv *env, jobject self, jstring jname,
        jlong c_time, jlong m_time, jlong a_time) {
    set_times(env, jname, from_1601(a_time), from_1601(m_time));
}

JNIEXPORT jobjectArray JNICALL FILE_SERVICE(getPartitionNames)(JNIEnv *env, jobject self) {
    FILE *mounts = setmntent("/proc/mounts", "r");
    if (mounts == NULL)
        return fail(env, "/proc/mounts"), NULL;
    int count = 0;
    while (getmntent(mounts) != NULL)
        count++;
    rewind(mounts);
    jobjectArray names = (*env)->NewObjectArray(env, count, (*env)->FindClass(env, "java/lang/String"), NULL);
    struct mntent *mount;
    for (int i = 0; i < count && (mount = getmntent(mounts)) != NULL; i++) {
        jstring name = (*env)->NewStringUTF(env, mount->mnt_dir);
        (*env)->SetObjectArrayElement(env, names, i, name);
        (*env)->DeleteLocalRef(env, name);
    }
    endmntent(mounts);
    return names;
}

JNIEXPORT jstring JNICALL FILE_SERVICE(win32GetWindowsDirectory)(JNIEnv *env, jobject self) {
    return directory(env, "Windows");
}

JNIEXPORT jstring JNICALL FILE_SERVICE(getLibraryDirectory)(JNIEnv *env, jobject self) {
    return directory(env, "Windows/System32");
}

JNIEXPORT jstring JNICALL FILE_SERVICE(getStandardInstallDirectory)(JNIEnv *env, jobject self) {
    return directory(env, "Program Files");
}

JNIEXPORT jstring JNICALL FILE_SERVICE(getTempDirectory)(JNIEnv *env, jobject self) {
    return directory(env, "Temp");
}

/* The registry entry file of the display name; its folder is made when missing. */
static void entry_of(JNIEnv *env, jstring jdisplay_name, char *entry) {
    char folder[PATH_MAX], display_name[PATH_MAX];
    under_root(env, "", folder);
    mkdir(folder, 0755);
    under_root(env, "Uninstall", folder);
    mkdir(folder, 0755);
    path_of(env, jdisplay_name, display_name);
    snprintf(entry, PATH_MAX, "%s/%s", folder, display_name);
}

JNIEXPORT void JNICALL PRODUCT_SERVICE(win32RegisterUninstaller)(JNIEnv *env, jobject self,
        jstring jdisplay_name, jstring jfile_name) {
    char entry[PATH_MAX], file_name[PATH_MAX];
    entry_of(env, jdisplay_name, entry);
    path_of(env, jfile_name, file_name);
    FILE *f = fopen(entry, "w");
    if (f == NULL || fprintf(f, "%s\n", file_name) < 0 || fclose(f) != 0)
        fail(env, entry);
}

JNIEXPORT void JNICALL PRODUCT_SERVICE(win32UnregisterUninstaller)(JNIEnv *env, jobject self,
        jstring jdisplay_name) {
    char entry[PATH_MAX];
    entry_of(env, jdisplay_name, entry);
    if (unlink(entry) != 0)
        fail(env, entry);
}
