#!/bin/bash
# Run by exec-maven-plugin in generate-test-resources: a self-signed server certificate for the
# app's host names (used by the backend stand-in) and a trust store holding it (surefire passes it
# as -Djavax.net.ssl.trustStore). Kept when present, so a running stand-in keeps matching it.
set -euo pipefail
T=$PWD/target; KT=keytool; [ -n "${JAVA_HOME:-}" ] && KT=$JAVA_HOME/bin/keytool
[ -f "$T/test-server.p12" ] && [ -f "$T/test-trust.p12" ] && exit 0
rm -f "$T/test-server.p12" "$T/test-trust.p12" "$T/test-server.crt"
mkdir -p "$T"
"$KT" -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname CN=api.example \
  -ext SAN=dns:api.example,dns:radar.example,dns:app.example,dns:media.example,dns:content.example,ip:127.0.0.1 \
  -keystore "$T/test-server.p12" -storetype PKCS12 -storepass changeit -keypass changeit
"$KT" -exportcert -alias server -keystore "$T/test-server.p12" -storepass changeit -file "$T/test-server.crt"
"$KT" -importcert -noprompt -alias server -file "$T/test-server.crt" -keystore "$T/test-trust.p12" -storetype PKCS12 -storepass changeit
