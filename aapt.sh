#!/usr/bin/env bash
# Puts the AARs that Maven copied into target/aar on the class path (their classes.jar into target/classes)
# and makes R for the app and every AAR with Debian's aapt, then points Robolectric at the resources.
set -e
cd "$(dirname "$0")"
t=target
mkdir -p $t/classes $t/generated-sources/r $t/aar-x $t/classes/com/android/tools
res=(-S src/main/res); pkgs=(androidx.leanback.app)  # the code names leanback's R also as ...leanback.app.R
for aar in $t/aar/*.aar; do
  d=$t/aar-x/$(basename "$aar" .aar)
  [ -d "$d" ] || { mkdir -p "$d"; unzip -q -o "$aar" -d "$d"; }
  if [ -f "$d/classes.jar" ]; then unzip -qq -n "$d/classes.jar" -d $t/classes -x 'META-INF/*' || [ $? = 11 ]; fi
  for jar in "$d"/libs/*.jar; do [ -f "$jar" ] && { unzip -qq -n "$jar" -d $t/classes -x 'META-INF/*' || [ $? = 11 ]; }; done
  [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ] && res+=(-S "$d/res")
  pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1))
done
aapt package -f -m --auto-add-overlay -J $t/generated-sources/r -M src/main/AndroidManifest.xml "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -I /usr/share/android-framework-res/framework-res.apk -F $t/resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$PWD/$t/resources.ap_" "$PWD/src/main/AndroidManifest.xml" \
  > $t/classes/com/android/tools/test_config.properties
