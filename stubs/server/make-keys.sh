#!/bin/sh
# Makes the throw-away TLS key material of the backend stand-in at build time (nothing secret is committed):
#   <out>/server.p12      key pair of the stand-in, SAN = every host of stubs/hosts, localhost, 127.0.0.1
#   <out>/truststore.p12  its certificate, for -Djavax.net.ssl.trustStore (password "changeit", type PKCS12)
# Usage: stubs/server/make-keys.sh [out-dir]   (default: <project>/target/stand-in). Kept while newer than stubs/hosts.
set -e
root=$(cd "$(dirname "$0")/../.." && pwd)
out=${1:-$root/target/stand-in}
hosts=$root/stubs/hosts
pass=changeit
keytool=keytool
[ -n "$JAVA_HOME" ] && [ -x "$JAVA_HOME/bin/keytool" ] && keytool=$JAVA_HOME/bin/keytool
if [ -f "$out/server.p12" ] && [ -f "$out/truststore.p12" ] && [ "$out/server.p12" -nt "$hosts" ]; then
  exit 0
fi
mkdir -p "$out"
rm -f "$out/server.p12" "$out/truststore.p12" "$out/server.crt"
san=$(awk '!/^#/ && NF >= 2 { for (i = 2; i <= NF; i++) printf "dns:%s,", $i }' "$hosts")ip:127.0.0.1
"$keytool" -genkeypair -noprompt -alias stand-in -keyalg RSA -keysize 2048 -validity 3650 \
  -dname "CN=backend stand-in" -ext "SAN=$san" \
  -storetype PKCS12 -keystore "$out/server.p12" -storepass $pass -keypass $pass
"$keytool" -exportcert -rfc -noprompt -alias stand-in -keystore "$out/server.p12" -storepass $pass -file "$out/server.crt"
"$keytool" -importcert -noprompt -alias stand-in -file "$out/server.crt" \
  -storetype PKCS12 -keystore "$out/truststore.p12" -storepass $pass
echo "stand-in keys written to $out"
