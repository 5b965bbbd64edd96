#!/bin/sh
# Unpacks the AAR dependencies (their classes onto the class path, their resources into the
# package) and makes R and the resource package target/app.ap_ with Debian's aapt.
set -e
cd "$(dirname "$0")"
out=target
res_args=""
packages=""
for scope in compile runtime test; do
    [ -d "$out/aar/$scope" ] || continue
    classes="$out/classes"
    [ "$scope" = test ] && classes="$out/test-classes"
    mkdir -p "$classes"
    for aar in "$out/aar/$scope"/*.aar; do
        name=$(basename "$aar" .aar)
        dir="$out/aar-unpacked/$name"
        rm -rf "$dir"
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        if [ -f "$dir/classes.jar" ]; then
            (cd "$classes" && unzip -q -o "../../$dir/classes.jar")
        fi
        if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
            res_args="$res_args -S $dir/res"
            pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
            packages="${packages:+$packages:}$pkg"
        fi
    done
done
mkdir -p "$out/generated-sources/r"
aapt package -f -m --auto-add-overlay ${packages:+--extra-packages $packages} \
    -M src/main/AndroidManifest.xml -S src/main/res $res_args \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$out/generated-sources/r" -F "$out/app.ap_"
