#!/usr/bin/env bash
# Builds the native core's stand-in libraries for this machine (x86 or Arm) into <target>/native:
#   libgnustl_shared.so  empty: the C++ runtime it stands for has no callers
#   libAgentryCore.so    stubs/agentrycore/native/bridge.c + forwarders generated from <target>/jni
# Usage: tools/native.sh <target dir>
set -euo pipefail
cd "$(dirname "$0")/.."
T=$(cd "${1:-target}" && pwd)
JDK=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
mkdir -p "$T/native"
java tools/JniForwarders.java "$T/jni" "$T/native/forwarders.c"
gcc -shared -fPIC -O1 -I"$JDK/include" -I"$JDK/include/linux" -Istubs/agentrycore/native \
  stubs/agentrycore/native/bridge.c "$T/native/forwarders.c" -o "$T/native/libAgentryCore.so"
echo | gcc -shared -fPIC -x c - -o "$T/native/libgnustl_shared.so"
