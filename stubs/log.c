/* Stand-in for Android's log library on the host: writes each message to stderr. */
#include <stdarg.h>
#include <stdio.h>
#include "android/log.h"

int __android_log_print(int prio, const char *tag, const char *fmt, ...) {
    va_list args;
    va_start(args, fmt);
    fprintf(stderr, "%s: ", tag);
    int n = vfprintf(stderr, fmt, args);
    fputc('\n', stderr);
    va_end(args);
    return n;
}
