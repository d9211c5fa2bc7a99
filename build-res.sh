#!/bin/sh
# Run by Maven in generate-sources: unpacks the AARs that copy-dependencies put into target/aar,
# puts their classes into target/classes, links the app's resources with theirs through Debian's
# aapt (R sources into target/generated-sources/r, the resource package into target/resources.ap_)
# and tells Robolectric where the manifest and the resource package are.
set -e
T=target
mkdir -p $T/aar-x $T/classes $T/generated-sources/r $T/assets $T/test-classes/com/android/tools
RES=""
PKGS=""
for aar in $T/aar/*.aar; do
  d=$T/aar-x/$(basename "$aar" .aar)
  [ -d "$d" ] || { mkdir -p "$d"; unzip -qo "$aar" -d "$d"; }
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes -x 'META-INF/*'
  if [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ]; then
    RES="$RES -S $d/res"
    PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  -F $T/resources.ap_ --extra-packages "${PKGS#:}"
D=$(pwd)
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$D/src/main/AndroidManifest.xml
android_resource_apk=$D/$T/resources.ap_
android_merged_assets=$D/$T/assets
P
