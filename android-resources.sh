#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the support library's AARs, whose classes go to
# target/classes (androidx.test's to target/test-classes), and compiles the app's resources
# with Debian's aapt into R.java and target/app.ap_, which Robolectric loads.
set -e
cd "$(dirname "$0")"
t=$PWD/target
res=() packages=()
for aar in "$t"/aar/*.aar "$t"/test-aar/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    case $aar in
        "$t"/aar/*) classes=$t/classes ;;
        *) classes=$t/test-classes ;;
    esac
    mkdir -p "$classes"
    [ -f "$dir/classes.jar" ] && (cd "$classes" && jar xf "$dir/classes.jar")
    if [ -s "$dir/R.txt" ] && [ "$classes" = "$t/classes" ]; then
        [ -d "$dir/res" ] && res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
    fi
done
mkdir -p "$t/generated-sources/r"
aapt package -f -m --auto-add-overlay -J "$t/generated-sources/r" -M src/main/AndroidManifest.xml \
    -S src/main/res "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk \
    -F "$t/app.ap_" --extra-packages "$(IFS=:; echo "${packages[*]}")"
mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/app.ap_
android_custom_package=com.jalrovex.sandeep.Mindtreeambalacity
EOF
