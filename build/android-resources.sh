#!/usr/bin/env bash
# Unpacks the support-library AARs onto the class path, pins the numbers that the code names
# (pin-resources.py), runs aapt over the app's resources and the
# AARs' resources (R for com.priterel.edu.two, com.priterel.edu and each AAR's package), and writes
# the config that tells Robolectric where the manifest, resources and assets are.
# Called by the pom in generate-sources with the build directory as its argument.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r" "$target/aar"

unpack() { # $1 aar folder, $2 where its classes go
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        dir="$target/aar/$(basename "$aar" .aar)"
        if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
            rm -rf "$dir"; mkdir -p "$dir"
            unzip -q -o "$aar" -d "$dir"
        fi
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -e "$jar" ] && { unzip -q -o "$jar" -d "$2" -x "META-INF/*" 2>/dev/null || [ $? = 11 ]; }
        done
    done
    return 0
}
unpack "$target/aar-files" "$target/classes"
unpack "$target/test-aar-files" "$target/test-aar-classes"

python3 "$base/build/pin-resources.py" "$target/pinned-res"
res_args=(-S "$target/pinned-res" -S "$base/src/main/res")
packages=com.priterel.edu
for aar in "$target"/aar-files/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$target/aar/$name"
    # androidx.core re-declares support-compat's attributes: one copy is enough.
    [ "$name" = "com.android.support.support-compat" ] && continue
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$pkg" ] && packages="$packages:$pkg"
done
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")

aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk \
    "${res_args[@]}" "${assets[@]}" \
    --extra-packages "$packages" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$base/src/main/assets
android_custom_package=com.priterel.edu.two
PROPS
