/* Stand-in for the game's native engine libOVERLORD: the natives that UFO_D3P calls, each doing
 * nothing, so that the Java shell starts and runs without the engine. */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_elletor_UFO_1D3P_CreateNativeOverlord(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL Java_com_elletor_UFO_1D3P_DeleteNativeOverlord(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL Java_com_elletor_UFO_1D3P_InitializeNativeOverlord(JNIEnv *env, jobject self,
        jint width, jint height, jobject assetManager) {}
JNIEXPORT void JNICALL Java_com_elletor_UFO_1D3P_StepNativeOverlord(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL Java_com_elletor_UFO_1D3P_SetSwitchStates(JNIEnv *env, jobject self,
        jint id, jfloat x, jfloat y, jfloat z, jfloat w) {}
JNIEXPORT void JNICALL Java_com_elletor_UFO_1D3P_SetSwitchStatesAccelerometer(JNIEnv *env, jobject self,
        jint id, jfloat x, jfloat y, jfloat z, jfloat w) {}
JNIEXPORT void JNICALL Java_com_elletor_UFO_1D3P_onPauseNativeOverlord(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL Java_com_elletor_UFO_1D3P_onResumeNativeOverlord(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL Java_com_elletor_UFO_1D3P_SetMotions(JNIEnv *env, jobject self,
        jint count, jbyteArray commands, jlongArray timeOffsets, jfloatArray points) {}
