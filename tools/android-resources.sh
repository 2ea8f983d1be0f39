#!/bin/sh
# Makes the AARs that maven-dependency-plugin copied to target/aar usable without the Android Gradle Plugin:
#   1. their classes.jar (and libs/*.jar) are unpacked into target/classes, so javac and Robolectric see them;
#   2. aapt v1 compiles src/main/res + every AAR's res/ into target/resources.ap_ and writes R.java for the
#      app package, for com.common.module (PreviewAdapter reads its R.id.ivEnd) and for each library package
#      that uses its own R (non-empty R.txt); never for com.mobile.ffmpeg, whose R is a source file;
#   3. Robolectric is told where that resource apk is (com/android/tools/test_config.properties).
# Needs: apt-get install -y aapt android-framework-res unzip.  Run from the project root (Maven does).
set -eu
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
T=target
rm -rf $T/aar-x $T/generated-sources/r
mkdir -p $T/aar-x $T/generated-sources/r $T/classes $T/test-classes/com/android/tools

RES="" PKGS="com.common.module"
for aar in $T/aar/*.aar; do
  d=$T/aar-x/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$d"
  unzip -q -o "$d/classes.jar" -d $T/classes
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d $T/classes; done
  if [ -d "$d/res" ]; then
    # aapt v1 does not know aapt2's <id name="x"/> shorthand (lifecycle, savedstate)
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i 's#<id name="\([^"]*\)" */>#<item type="id" name="\1"/>#g' {} +
    RES="$RES -S $d/res"
  fi
  [ -s "$d/R.txt" ] && PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done

# The first -S wins on a name clash, so the app's res comes first.
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res $RES \
  -I $FRAMEWORK --extra-packages "$PKGS" \
  -J $T/generated-sources/r -F $T/resources.ap_

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
PROPS
