#!/usr/bin/env bash
# Test certificate of the local stand-in servers (stubs/servers), made with keytool at build time:
# the servers' key store and the trust store the test JVM uses (pom: javax.net.ssl.trustStore).
set -euo pipefail
out="$1/servers"
[ -f "$out/truststore.p12" ] && exit 0
mkdir -p "$out"
pass=servers
keytool -genkeypair -alias servers -keyalg RSA -keysize 2048 -validity 3650 -dname CN=services.example \
  -ext SAN=dns:services.example,dns:localhost,ip:127.0.0.1 \
  -storetype PKCS12 -keystore "$out/servers.p12" -storepass "$pass" -keypass "$pass" -noprompt
keytool -exportcert -alias servers -keystore "$out/servers.p12" -storepass "$pass" -file "$out/servers.cer"
keytool -importcert -alias servers -file "$out/servers.cer" -storetype PKCS12 -keystore "$out/truststore.p12" \
  -storepass "$pass" -noprompt
