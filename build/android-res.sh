#!/usr/bin/env bash
# Android part of the Maven build: unpacks the AARs Maven copied (classes onto the class path, res/ for aapt),
# runs Debian's aapt to make R.java and the resource package, and points Robolectric at that package.
# Usage: android-res.sh <basedir> <build directory>
set -euo pipefail
base=$1
target=$2
framework=/usr/share/android-framework-res/framework-res.apk

unpack() {  # $1 = folder of .aar files, $2 = where their classes go
    local aar name dir
    mkdir -p "$2"
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        name=$(basename "$aar" .aar)
        dir=$target/aar/$name
        [ -e "$dir/.done" ] && continue
        rm -rf "$dir"
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$2"
        for jar in "$dir"/libs/*.jar; do
            [ -e "$jar" ] && unzip -q -o "$jar" -d "$2"
        done
        touch "$dir/.done"
    done
}
unpack "$target/aar-main" "$target/classes"
unpack "$target/aar-test" "$target/test-classes"

apk=$target/app-res.apk
manifest=$base/src/main/AndroidManifest.xml
newer=$(find "$base/src/main/res" "$base/src/main/assets" "$manifest" "$target/aar-main" "$0" \
    -newer "$apk" -print -quit 2>/dev/null || true)
if [ ! -f "$apk" ] || [ -n "$newer" ]; then
    args=(-S "$base/src/main/res")
    packages=()
    for aar in "$target"/aar-main/*.aar; do
        dir=$target/aar/$(basename "$aar" .aar)
        if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
            args+=(-S "$dir/res")
        fi
        if [ -s "$dir/R.txt" ]; then
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
        fi
    done
    [ -d "$base/src/main/assets" ] && args+=(-A "$base/src/main/assets")
    rm -rf "$target/generated-sources/r"
    mkdir -p "$target/generated-sources/r"
    extra=$(IFS=:; echo "${packages[*]}")
    aapt package -f -m --auto-add-overlay -M "$manifest" -I "$framework" "${args[@]}" \
        -J "$target/generated-sources/r" --extra-packages "$extra" -F "$apk"
fi

config=$target/test-classes/com/android/tools
mkdir -p "$config"
cat > "$config/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$apk
android_custom_package=com.ixletia.warehouse
PROPS
