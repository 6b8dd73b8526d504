#!/usr/bin/env bash
# Unpacks the Android libraries (AARs) onto the class path, links the app's resources with
# theirs through Debian's aapt, writes R for every package, and tells Robolectric where the
# linked app is (com/android/tools/test_config.properties).
set -euo pipefail
target="$1"
base="$(cd "$(dirname "$0")/.." && pwd)"
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
res_args=()
packages=()
for aar in "$target"/aar/*.aar; do
  name="$(basename "$aar" .aar)"
  dir="$target/aar/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/classes"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
# AARs that only the tests use (Robolectric's): their classes go onto the test class path
for aar in "$target"/aar-test/*.aar; do
  [ -f "$target/aar/$(basename "$aar")" ] && continue
  unzip -q -o -j "$aar" classes.jar -d "$target/aar-test/$(basename "$aar" .aar)"
  unzip -q -o "$target/aar-test/$(basename "$aar" .aar)/classes.jar" -d "$target/test-classes"
done
manifest="$base/src/main/AndroidManifest.xml"
[ -f "$manifest" ] || exit 0
extra="com.nornetec.flamenco"
for p in "${packages[@]}"; do extra="$extra:$p"; done
mkdir -p "$target/android/assets"
aapt package -f -m --auto-add-overlay --non-constant-id \
  -J "$target/generated-sources/r" -M "$manifest" -S "$base/src/main/res" "${res_args[@]}" \
  -A "$target/android/assets" -I "$framework" --extra-packages "$extra" \
  -F "$target/android/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_merged_resources=$base/src/main/res
android_merged_assets=$target/android/assets
android_resource_apk=$target/android/resources.ap_
android_custom_package=com.ul.benchmarks.vrmark
PROPS
