#!/usr/bin/env bash
# Runs at generate-sources (see pom.xml): unpacks the AARs that Maven copied to target/aar,
# copies src/main/java minus build-excludes.txt to target/src, makes R with Debian's aapt
# and writes Robolectric's test_config.properties.
set -euo pipefail
target=$1
root=$(cd "$(dirname "$0")/.." && pwd)
cd "$root"

# 1. AARs: classes.jar (and libs/*.jar) of compile-scope AARs into target/classes,
#    of test-scope ones into target/test-classes; res folders and packages for aapt.
res_args=()
packages=()
for scope in compile test; do
    out=classes; [ "$scope" = test ] && out=test-classes
    mkdir -p "$target/$out"
    for aar in "$target/aar/$scope"/*.aar; do
        [ -e "$aar" ] || continue
        dir="$target/aar-x/$(basename "$aar" .aar)"
        if [ ! -e "$dir.done" ] || [ "$aar" -nt "$dir.done" ]; then
            rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
            for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
                if [ -e "$jar" ]; then unzip -qo "$jar" -d "$target/$out"; fi
            done
            touch "$dir.done"
        fi
        if [ "$scope" = compile ]; then
            [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
            pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
            [ -n "$pkg" ] && packages+=("$pkg")
        fi
    done
done

# 2. Sources: everything under src/main/java but the files kept out of the build.
rm -rf "$target/src"; mkdir -p "$target/src"
grep -v '^\s*\(#\|$\)' build-excludes.txt | sed 's/\s*$//' > "$target/excludes.txt" || true
(cd src/main/java && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||' \
    | grep -vxFf "$target/excludes.txt" | tar -cf - -T - | tar -xf - -C "$target/src")

# 3. R classes and the resources apk.
extra=$(IFS=:; echo "${packages[*]}:com.talnemex.tva:com.talnemex.baselib:com.talnemex.lib:com.talnemex.libtvmediaplayer:com.talnemex.googleanalytics")
rm -rf "$target/generated-sources/r"; mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay \
    -I /usr/share/android-framework-res/framework-res.apk \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    --extra-packages "$extra" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
# Kotlin gets the app's R classes alone: beside the libraries' R packages it misreads their nested classes.
rm -rf "$target/generated-sources/r-app"; mkdir -p "$target/generated-sources/r-app/com"
cp -r "$target/generated-sources/r/com/talnemex" "$target/generated-sources/r-app/com/"

# 4. Robolectric's binary resources.
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.talnemex.smartphone
PROPS
