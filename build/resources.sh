#!/bin/bash
# Puts the AARs' classes where kotlinc, javac and surefire see them (target/classes) and links the
# app's and the AARs' resources with aapt2 into target/resources.ap_, generating the R classes of
# the library packages. The app's own R (and androidx.recyclerview's) stay as committed in
# src/main/java; src/main/stable-ids.txt pins their numbers.
set -euo pipefail
app_package="$1"
target=target
work="$target/aar"
gen="$target/generated-sources/r"
rm -rf "$work" "$gen"
mkdir -p "$work" "$gen" "$target/classes" "$target/test-classes/com/android/tools"

compiled=()
packages=()
IFS=: read -ra aars < "$target/aars.txt" || true
for aar in "${aars[@]}"; do
    [ -n "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir="$work/$name"
    unzip -qqo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qqo "$dir/classes.jar" -d "$target/classes"
    for lib in "$dir"/libs/*.jar; do
        [ -f "$lib" ] && unzip -qqo "$lib" -d "$target/classes"
    done
    package=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$package" ] && packages+=("$package")
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        aapt2 compile --dir "$dir/res" -o "$work/$name.flat.zip"
        compiled+=("$work/$name.flat.zip")
    fi
done

aapt2 compile --dir src/main/res -o "$work/app.flat.zip"
extra=$(printf '%s\n' "${packages[@]}" | sort -u | grep -vx -e "$app_package" -e androidx.recyclerview | paste -sd: -)

link_args=()
for z in "${compiled[@]}"; do link_args+=(-R "$z"); done
aapt2 link -o "$target/resources.ap_" -I "$target/android-link.jar" \
    --manifest src/main/AndroidManifest.xml --auto-add-overlay \
    --stable-ids src/main/stable-ids.txt --non-final-ids \
    --java "$gen" --extra-packages "$extra" \
    "${link_args[@]}" -R "$work/app.flat.zip" 2> >(grep -v "Unknown chunk type '200'" >&2)

# The committed R classes of these two packages are the ones that compile.
rm -f "$gen/${app_package//.//}/R.java" "$gen/androidx/recyclerview/R.java"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$(pwd)/$target/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=$app_package
EOF
