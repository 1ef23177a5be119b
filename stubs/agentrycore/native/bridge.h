/* Stand-in for the native core library (libAgentryCore.so): helpers of the generated forwarders. */
#include <jni.h>

jobjectArray sc_args(JNIEnv *env, int n);
void sc_set(JNIEnv *env, jobjectArray a, int i, jobject value);
jobject sc_call(JNIEnv *env, jobject self, const char *cls, const char *method, const char *sig, jobjectArray args);

jobject sc_box_Z(JNIEnv *env, jboolean v);
jobject sc_box_B(JNIEnv *env, jbyte v);
jobject sc_box_C(JNIEnv *env, jchar v);
jobject sc_box_S(JNIEnv *env, jshort v);
jobject sc_box_I(JNIEnv *env, jint v);
jobject sc_box_J(JNIEnv *env, jlong v);
jobject sc_box_F(JNIEnv *env, jfloat v);
jobject sc_box_D(JNIEnv *env, jdouble v);

jboolean sc_unbox_Z(JNIEnv *env, jobject o);
jbyte sc_unbox_B(JNIEnv *env, jobject o);
jchar sc_unbox_C(JNIEnv *env, jobject o);
jshort sc_unbox_S(JNIEnv *env, jobject o);
jint sc_unbox_I(JNIEnv *env, jobject o);
jlong sc_unbox_J(JNIEnv *env, jobject o);
jfloat sc_unbox_F(JNIEnv *env, jobject o);
jdouble sc_unbox_D(JNIEnv *env, jobject o);
