#!/bin/bash
# Run by exec-maven-plugin in generate-sources, from ${project.basedir}.
# target/aar/main/*.aar and target/aar/test/*.aar were copied there by maven-dependency-plugin.
set -euo pipefail
T=$PWD/target
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar-x" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"
unjar() { # classes.jar and libs/*.jar of an unpacked AAR -> class dir
  for j in "$1"/classes.jar "$1"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -x 'META-INF/*' -d "$2"; done; true; }
RES=() PKGS=()
for aar in "$T"/aar/main/*.aar; do
  d=$T/aar-x/$(basename "$aar" .aar); unzip -qo "$aar" -d "$d"; unjar "$d" "$T/classes"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt2-only syntax that aapt 1 rejects: <id name=..>, format= on android: attrs in styleables
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E -e 's#<id name=#<item type="id" name=#g' \
      -e 's#(<attr) format="[^"]*" (name="android:)#\1 \2#g' -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' {} +
    RES+=(-S "$d/res"); PKGS+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
for aar in "$T"/aar/test/*.aar; do
  d=$T/aar-x/test-$(basename "$aar" .aar); unzip -qo "$aar" -d "$d"; unjar "$d" "$T/test-classes"
done
# aapt 1 rejects a forward @id/x before its @+id/x: declare every @+id up front
mkdir -p "$T/aar-x/_ids/res/values"
{ echo '<resources>'; grep -rhoE '@\+id/[A-Za-z0-9_]+' src/main/res "$T"/aar-x/*/res 2>/dev/null | sort -u |
    sed -E 's#@\+id/(.*)#  <item type="id" name="\1"/>#'; echo '</resources>'; } > "$T/aar-x/_ids/res/values/ids.xml"
RES+=(-S "$T/aar-x/_ids/res")
# pin every resource that src/main/res defines (and every id) to its value in the committed R.java
mkdir -p "$T/aar-x/_public/res/values"
{ find src/main/res -type f ! -path '*/values*' | sed -E 's#^src/main/res/([a-z]+)[^/]*/([^.]+)\..*#\1/\2#'
  sed -nE 's#.*<(string|color|dimen|style|array|string-array|integer-array) name="([^"]+)".*#\1/\2#p' src/main/res/values*/*.xml |
    sed -E 's#^(string|integer)-array/#array/#; s#\.#_#g'
  awk '/static final class id /{f=1;next} /static final class/{f=0} f && /static final int/{print "id/" $5}' src/main/java/id/lanvivio/radar/R.java
} | sort -u > "$T/aar-x/_public/keep"
sh build/gen-public.sh src/main/java/id/lanvivio/radar/R.java "$T/aar-x/_public/keep" > "$T/aar-x/_public/res/values/public.xml"
RES=(-S "$T/aar-x/_public/res" "${RES[@]}")
# minimal manifest merge: what Robolectric needs from the AAR manifests (Play services version,
# Firebase component registrars); the rest of the library components are not merged
REG=$(grep -ho 'com\.google\.firebase\.components:[A-Za-z0-9_.]*' "$T"/aar-x/*/AndroidManifest.xml | sort -u |
  sed 's#.*#      <meta-data android:name="&" android:value="com.google.firebase.components.ComponentRegistrar"/>#')
INJ=""
grep -qs 'com.google.android.gms.version' "$T"/aar-x/*/AndroidManifest.xml &&
  INJ='    <meta-data android:name="com.google.android.gms.version" android:value="@integer/google_play_services_version"/>'
[ -n "$REG" ] && INJ="$INJ
    <service android:name=\"com.google.firebase.components.ComponentDiscoveryService\" android:exported=\"false\">
$REG
    </service>"
INJ="$INJ" awk '/<\/application>/ { print ENVIRON["INJ"] } { print }' src/main/AndroidManifest.xml > "$T/AndroidManifest.xml"
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay --non-constant-id \
  -M "$T/AndroidManifest.xml" -I "$FW" -S src/main/res "${RES[@]}" \
  --extra-packages "$EXTRA" -J "$T/generated-sources/r" -F "$T/resources.ap_"
# the committed R.java (fixed ids) is compiled instead of aapt's
rm -f "$T/generated-sources/r/id/lanvivio/radar/R.java"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$T/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=id.lanvivio.radar
P
