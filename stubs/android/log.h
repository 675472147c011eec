/* Stand-in for Android's log library, so that gobind's glue builds for the host: the few names
 * the glue uses, written to stderr by log.c. */
#ifndef ANDROID_LOG_H
#define ANDROID_LOG_H

enum { ANDROID_LOG_INFO = 4, ANDROID_LOG_FATAL = 7 };

int __android_log_print(int prio, const char *tag, const char *fmt, ...);

#endif
