#!/bin/bash
# Build step run by Maven (generate-sources): unpacks the AARs that copy-dependencies put in
# <target>/aar, runs Debian's aapt over the app's and their resources (R for the app and for each
# library package, plus the resource apk that Robolectric loads), and puts their classes in
# <target>/classes so that javac and surefire see them.
set -euo pipefail
cd "$(dirname "$0")"
target=$1
framework=/usr/share/android-framework-res/framework-res.apk
unpacked=$target/aar-unpacked
rm -rf "$unpacked" "$target/generated-sources/r"
mkdir -p "$unpacked" "$target/classes" "$target/generated-sources/r"

res_args=(-S src/main/res)
packages=()
for aar in "$target"/aar/*.aar; do
    dir=$unpacked/$(basename "$aar" .aar)
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    if [[ $(basename "$aar") == ratingdialog-* ]]; then
        # The rating dialog is built on the old support library: its three support classes
        # become AndroidX's, as Android's jetifier would map them.
        printf '%s\n' 'rule android.support.v7.app.** androidx.appcompat.app.@1' \
            'rule android.support.v4.content.** androidx.core.content.@1' \
            'rule android.support.v4.graphics.drawable.** androidx.core.graphics.drawable.@1' >"$dir/rules.txt"
        java -jar "$target/tools/jarjar.jar" process "$dir/rules.txt" "$dir/classes.jar" "$dir/androidx.jar"
        mv "$dir/androidx.jar" "$dir/classes.jar"
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [[ -f $jar ]] && (cd "$target/classes" && jar xf "$jar")
    done
    if [[ -d $dir/res ]] && [[ -n $(ls -A "$dir/res") ]]; then
        # aapt1 rejects three forms that library resources written for aapt2 use.
        find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i -E \
            -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
            -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
            -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' {} +
        find "$dir/res" -name '*.xml' -path '*/layout*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
rm -rf "$target/classes/META-INF" "$target"/aar/*.aar

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -I "$framework" "${res_args[@]}" -A src/main/assets \
    --extra-packages "$extra" -J "$target/generated-sources/r" -F "$target/resources.ap_"
