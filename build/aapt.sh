#!/usr/bin/env bash
# Run by the pom: each AAR opens into a folder beside it and its classes join the classes folder;
# Debian's aapt makes com.brareria.cimsg.R and the AARs' own R classes, and packs
# the app's and the AARs' resources with src/main/assets into the apk that Robolectric loads.
set -euo pipefail
aars=$1 framework=$2 out=$3 classes=$4
cd "$(dirname "$0")/.."
res=(-S src/main/res)
packages=()
mkdir -p "$classes"
for aar in "$aars"/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && mkdir -p "$dir" && (cd "$dir" && jar xf "$aar")
  (cd "$classes" && jar xf "$dir/classes.jar")
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
mkdir -p "$out/generated-sources/r" "$out/robolectric/com/android/tools"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" -I "$framework" \
  -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
  -J "$out/generated-sources/r" -F "$out/resources.ap_"
cat > "$out/robolectric/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.brareria.cimsg
PROPS
