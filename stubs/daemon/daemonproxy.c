/*
 * Stand-in for libdaemonproxy.so, the native library behind
 * com.qihoo360.ludashi.cooling.logic.impl.DaemonMgr. The real one starts a native watchdog
 * process; it is not rebuilt here. This one only keeps the pid file the watchdog would keep:
 *   nativeStartDaemon  writes this process's pid into strPidFile (its 2nd String) and
 *                      remembers that path;
 *   nativeIsDaemonRun  true when the pid file of the last start exists;
 *   nativeStopDaemon   removes that pid file;
 *   nativeDaemonProxy  returns at once.
 * Built by pom.xml (antrun, "daemonproxy") into target/native/libdaemonproxy.so, which the
 * tests find through -Djava.library.path.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>
#include <unistd.h>

static char pidFile[4096];

JNIEXPORT void JNICALL
Java_com_qihoo360_ludashi_cooling_logic_impl_DaemonMgr_nativeStartDaemon(JNIEnv *env, jobject self,
		jstring strDaemonFile, jstring strPidFile, jstring strUserSerialNumber, jstring strDataDir,
		jstring strUninstallUrl)
{
	const char *path;
	FILE *f;

	if (strPidFile == NULL)
		return;
	path = (*env)->GetStringUTFChars(env, strPidFile, NULL);
	if (path == NULL)
		return;
	snprintf(pidFile, sizeof pidFile, "%s", path);
	(*env)->ReleaseStringUTFChars(env, strPidFile, path);

	f = fopen(pidFile, "w");
	if (f != NULL) {
		fprintf(f, "%d\n", (int) getpid());
		fclose(f);
	}
}

JNIEXPORT jboolean JNICALL
Java_com_qihoo360_ludashi_cooling_logic_impl_DaemonMgr_nativeIsDaemonRun(JNIEnv *env, jobject self)
{
	return pidFile[0] != '\0' && access(pidFile, F_OK) == 0 ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL
Java_com_qihoo360_ludashi_cooling_logic_impl_DaemonMgr_nativeStopDaemon(JNIEnv *env, jobject self)
{
	if (pidFile[0] != '\0')
		unlink(pidFile);
}

JNIEXPORT void JNICALL
Java_com_qihoo360_ludashi_cooling_logic_impl_DaemonMgr_nativeDaemonProxy(JNIEnv *env, jobject self)
{
}
