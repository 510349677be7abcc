#!/usr/bin/env bash
# Puts the AARs' classes on the class path and makes R with Debian's aapt (see README.md, "Build and test").
set -euo pipefail
t=target
mkdir -p "$t/classes" "$t/aar-res" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
res_args=() pkgs=()
for aar in "$t"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  unzip -qo "$aar" classes.jar -d "$t/aar-res/$name" 2>/dev/null && unzip -qo "$t/aar-res/$name/classes.jar" -d "$t/classes" -x 'META-INF/*' || true
  unzip -qo "$aar" 'res/*' AndroidManifest.xml -d "$t/aar-res/$name" 2>/dev/null || true
  if [[ -d $t/aar-res/$name/res ]] && [[ -n $(ls -A "$t/aar-res/$name/res") ]]; then
    res_args+=(-S "$t/aar-res/$name/res")
    pkgs+=("$(grep -o 'package="[^"]*"' "$t/aar-res/$name/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
pkgs+=(com.nordenix.framework)  # the library-module R that a few files import: same resources
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f --auto-add-overlay -m -J "$t/generated-sources/r" -M src/main/AndroidManifest.xml \
  -S src/main/res -A src/main/assets "${res_args[@]}" ${extra:+--extra-packages "$extra"} \
  -I /usr/share/android-framework-res/framework-res.apk -F "$t/resources.ap_"
root=$(pwd)
cat > "$t/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$root/$t/resources.ap_
android_custom_package=com.nordenix
P
