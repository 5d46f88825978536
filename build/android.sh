#!/usr/bin/env bash
# Android build steps that Maven has no plugin for; pom.xml runs it from the project root.
#   main: AAR classes into target/classes, R for the app and its libraries and the resource apk
#         from aapt, and the app's native library "example" built with gcc.
#   test: Robolectric's test-only AARs into target/test-classes, and the config that tells it
#         where the manifest and the resource apk are.
set -e
t=target
case "$1" in
main)
  mkdir -p $t/classes $t/generated-sources/r $t/native
  pkgs=''; res=''
  for a in $t/aar/main/*.aar; do
    d=$t/aar/unpacked/$(basename "$a" .aar)
    mkdir -p "$d"; unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      # unzip exits 11 for a jar that holds nothing but META-INF.
      if [ -f "$j" ]; then unzip -qo "$j" -x 'META-INF/*' -d $t/classes || [ $? -eq 11 ]; fi
    done
    if [ -d "$d/res" ]; then res="$res -S $d/res"; fi
    if [ -s "$d/R.txt" ]; then
      pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
    fi
  done
  aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
    -A src/main/assets -I "$2" --extra-packages "${pkgs#:}" \
    -J $t/generated-sources/r -F $t/resources.ap_
  gcc -shared -fPIC -O2 -Wall -I"$3/include" -I"$3/include/linux" \
    src/main/jni/*.c -o $t/native/libexample.so -lm -lpthread
  ;;
test)
  mkdir -p $t/test-classes/com/android/tools $t/aar/testjar
  for a in $t/aar/test/*.aar; do
    unzip -qo "$a" classes.jar -d $t/aar/testjar
    unzip -qo $t/aar/testjar/classes.jar -x 'META-INF/*' -d $t/test-classes
  done
  printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.raldetix.voice\n' \
    "$PWD/src/main/AndroidManifest.xml" "$PWD/$t/resources.ap_" > $t/test-classes/com/android/tools/test_config.properties
  ;;
esac
