#!/usr/bin/env bash
# Unpacks the AAR dependencies (as the Android build does) and runs Debian's aapt:
#   AAR classes.jar  -> target/classes (compile and test class path)
#   AAR res/ + src/main/res + src/main/assets (+ the test client certificate) -> R.java for every package, target/resources.ap_
#   com/android/tools/test_config.properties -> what Robolectric's binary resource mode reads
# Usage: tools/resources.sh <target dir>
set -euo pipefail
cd "$(dirname "$0")/.."
mkdir -p "${1:-target}"
T=$(cd "${1:-target}" && pwd)
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
APP_PACKAGE=com.jio.telco.workmanager
EXTRA=com.pelrolio.agentry.client.android

rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"
S=()
for a in "$T"/aars/*.aar; do
  n=$(basename "$a" .aar)
  d="$T/aar/$n"
  mkdir -p "$d"
  unzip -q -o "$a" -d "$d"
  # androidx.test's classes are for the tests only
  case "$n" in *.monitor|*.espresso-idling-resource) out="$T/test-classes";; *) out="$T/classes";; esac
  [ -f "$d/classes.jar" ] && { unzip -q -o "$d/classes.jar" -d "$out" -x "META-INF/*" || [ $? = 11 ]; }
  [ -d "$d/res" ] && S+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    EXTRA="$EXTRA:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
A=()
[ -d src/main/assets ] && A=(-A src/main/assets)
# the client certificate a deployment bundles as an asset: a self-signed test one, password from the pom
if [ ! -f "$T/assets/AgentryClient.p12" ]; then
  mkdir -p "$T/assets"
  keytool -genkeypair -alias client -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=Work Manager test client" \
    -storetype PKCS12 -keystore "$T/assets/AgentryClient.p12" -storepass "$CLIENT_CERTIFICATE_PASSWORD" -noprompt
fi
A+=(-A "$T/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" "${A[@]}" \
  -I "$FRAMEWORK" -J "$T/generated-sources/r" --extra-packages "$EXTRA" \
  -F "$T/resources.ap_"
# aapt writes the permission class Manifest.java into every package; keep only the app's own
# (com/pelrolio/agentry/client/android/Manifest.java is a source file of the app)
find "$T/generated-sources/r" -name Manifest.java ! -path "$T/generated-sources/r/${APP_PACKAGE//.//}/Manifest.java" -delete
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PACKAGE
PROPS
