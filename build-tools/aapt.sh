#!/bin/bash
# Runs Debian's aapt over src/main/res and each AAR's res: writes R.java for the manifest's package,
# for every package listed in r-packages.txt and for each AAR's own package, the resource apk, and
# the config that tells Robolectric where they are.
# Arguments: the project's root, the AARs' unpacked resources, the app module's target folder.
set -euo pipefail
root="$1"
aar_res="$2"
target="$3"
framework=/usr/share/android-framework-res/framework-res.apk
manifest="$root/src/main/AndroidManifest.xml"
gen="$target/generated-sources/r"
packages=$(grep -v '^#' "$root/build-tools/r-packages.txt" | grep . | paste -sd: -)
res_args=(-S "$root/src/main/res")
for dir in "$aar_res"/*/; do
    [ -d "$dir/res" ] || continue
    res_args+=(-S "$dir/res")
    pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    packages="$packages:$pkg"
done
rm -rf "$gen" && mkdir -p "$gen" "$target/robolectric-config/com/android/tools"
assets="$root/src/main/assets"
asset_args=()
[ -d "$assets" ] && asset_args=(-A "$assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$manifest" "${res_args[@]}" "${asset_args[@]}" -I "$framework" \
    -J "$gen" --extra-packages "$packages" -F "$target/resources.ap_"
# An installed package is signed: the resource apk is signed too (v1, with a key made for the
# build), so that the start, which reads the package's own signing data, finds it as on a device.
keystore="$target/build.keystore"
[ -f "$keystore" ] || keytool -genkeypair -keystore "$keystore" -storepass android -keypass android \
    -alias build -keyalg RSA -keysize 2048 -validity 10000 -dname "CN=Build" >/dev/null 2>&1
jarsigner -keystore "$keystore" -storepass android "$target/resources.ap_" build >/dev/null
cat > "$target/robolectric-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$target/resources.ap_
android_merged_assets=$assets
android_custom_package=$(grep -o 'package="[^"]*"' "$manifest" | head -1 | cut -d'"' -f2)
PROPS
