#!/bin/sh
# Turns the AARs that maven-dependency-plugin copied to target/aar/{compile,test}/ into
#  1. classes on the class path: compile-scope AARs' classes.jar (+ libs/*.jar) unpacked into
#     target/classes, test-scope ones (androidx.test:monitor, ...) into target/test-classes;
#  2. R.java for the app and for every AAR's manifest package (target/generated-sources/r);
#  3. a resource APK (target/resources.ap_) and com/android/tools/test_config.properties for Robolectric.
# Run from the project's base directory (exec-maven-plugin does).
set -eu
B=$(pwd); T=$B/target
FW=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
X=$T/aar-x; GEN=$T/generated-sources/r
rm -rf "$X" "$GEN"; mkdir -p "$X" "$GEN" "$T/classes" "$T/test-classes/com/android/tools"

RES=""; PKGS=""
for scope in compile test; do
  if [ $scope = compile ]; then OUT=$T/classes; else OUT=$T/test-classes; fi
  for aar in "$T"/aar/$scope/*.aar; do
    [ -e "$aar" ] || continue
    d=$X/$(basename "$aar" .aar); mkdir -p "$d"; unzip -qo "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      # exit code 11: nothing but META-INF in the jar (support-v4 is such an umbrella)
      [ -f "$j" ] && { unzip -qo "$j" -d "$OUT" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]; }
    done
    [ $scope = compile ] || continue
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES="$RES -S $d/res"; fi
    PKGS="$PKGS $(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
  done
done
PKGS=$(echo $PKGS | tr ' ' '\n' | sort -u | paste -sd: -)   # two AARs share android.support.graphics.drawable

# The app's res/ first: aapt takes the first -S as the base and later ones as overlays of lower priority.
aapt package -f -m --auto-add-overlay -I "$FW" -M "$B/src/main/AndroidManifest.xml" \
  -S "$B/src/main/res" $RES -A "$B/src/main/assets" -J "$GEN" -F "$T/resources.ap_" --extra-packages "$PKGS"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_merged_resources=$B/src/main/res
android_merged_assets=$B/src/main/assets
android_resource_apk=$T/resources.ap_
android_custom_package=org.ralvovia.appps
PROPS
