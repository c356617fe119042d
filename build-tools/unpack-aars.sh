#!/bin/bash
# Unpacks each AAR copied to $1/aars: classes.jar (and libs/*.jar) into $1/classes, res/ and
# AndroidManifest.xml into $1/aar-res/<name>/ for aapt. React Native's AAR comes from the npm
# registry's react-native package. The old support libraries give classes only (their resources
# repeat androidx's).
set -euo pipefail
target="$1"
aars="$target/aars"
rn_version=0.61.5
if [ ! -f "$aars/react-native.aar" ]; then
    mkdir -p "$target/npm"
    (cd "$target/npm" && npm pack --silent "react-native@$rn_version" >/dev/null \
        && tar xzf "react-native-$rn_version.tgz" \
            "package/android/com/facebook/react/react-native/$rn_version/react-native-$rn_version.aar")
    cp "$target/npm/package/android/com/facebook/react/react-native/$rn_version/react-native-$rn_version.aar" \
        "$aars/react-native.aar"
    rm -rf "$target/npm"
fi
# The community packages that the React Native host registers (ReactSdk) come from the npm
# registry as sources: their android/src/main/java goes to generated-sources/community, which app
# compiles. Versions of RN 0.61's time. react-native-fs is the file module that train's React
# Native package registers (under its own package name, a subclass of this one). The folder is
# made again when this list changes.
community="$target/generated-sources/community"
packages="@react-native-community/netinfo@5.0.0 @react-native-community/geolocation@2.0.2 \
    @react-native-community/cameraroll@1.3.0 @react-native-community/viewpager@3.3.0 \
    react-native-webview@7.6.0 react-native-fs@2.16.6"
if [ "$(cat "$target/community.packages" 2>/dev/null)" != "$packages" ]; then
    rm -rf "$community"
    mkdir -p "$target/npm-community" "$community"
    for pkg in $packages; do
        (cd "$target/npm-community" && rm -rf package && tar xzf "$(npm pack --silent "$pkg" | tail -1)" \
            && cp -r package/android/src/main/java/. "$community/")
    done
    find "$community" -type f ! -name '*.java' ! -name '*.kt' -delete
    # The web view's chrome client narrows WebChromeClient.openFileChooser to protected; the
    # SDK's android.jar hides that method, but the android-all jar we compile against has it
    # public, so javac refuses the override: widen it to public.
    sed -i 's/protected void openFileChooser(/public void openFileChooser(/' \
        "$community/com/reactnativecommunity/webview/RNCWebViewManager.java"
    rm -rf "$target/npm-community"
    echo "$packages" > "$target/community.packages"
fi
stamp="$target/aars.unpacked"
listing=$(cd "$aars" && ls -l --time-style=+%s *.aar | awk '{print $5, $6, $7}')
if [ -f "$stamp" ] && [ "$(cat "$stamp")" = "$listing" ]; then
    exit 0
fi
mkdir -p "$target/classes" "$target/aar-res"
for aar in "$aars"/*.aar; do
    name=$(basename "$aar" .aar)
    work="$target/aar-tmp/$name"
    rm -rf "$work" && mkdir -p "$work"
    unzip -q -o "$aar" -d "$work"
    for jar in "$work/classes.jar" "$work"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qq -o "$jar" -d "$target/classes" -x 'META-INF/*'
    done
    case "$name" in
        support-*|recyclerview-v7) continue ;;
    esac
    if [ -d "$work/res" ]; then
        rm -rf "$target/aar-res/$name" && mkdir -p "$target/aar-res/$name"
        cp -r "$work/res" "$work/AndroidManifest.xml" "$target/aar-res/$name/"
        # aapt (v1) rejects the <id name="x"/> shorthand that some AARs use.
        find "$target/aar-res/$name/res" -name '*.xml' -path '*values*' \
            -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
    fi
done
rm -rf "$target/aar-tmp"
echo "$listing" > "$stamp"
