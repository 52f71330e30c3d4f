#!/usr/bin/env bash
# The Android steps of the Maven build (pom.xml runs them):
#   res     unpack the AARs, put their classes on the class path (target/classes), merge the manifests,
#           link the app's and the AARs' resources with aapt2 into R.java and a resource apk, and write
#           the test_config.properties that Robolectric reads them through;
#   kotlin  compile the Kotlin sources (with kotlin-android-extensions) before javac, the Java visible.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
OUT=$T/android
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
PACKAGE=com.app.wooplr
# Packages of the project's own code that read R (they share the app's resources).
OWN_PACKAGES=com.app.wooplrwidgets:com.nordalia.targetact.client

res() {
  mkdir -p $OUT/compiled $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
  local manifests=() overlays=() packages=$OWN_PACKAGES
  for aar in $T/aar-files/*.aar; do
    local name dir
    name=$(basename "$aar" .aar)
    dir=$T/aars/$name
    if [ ! -f "$dir/.done" ]; then
      rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
      for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then  # exit 11: an empty jar
          unzip -qo "$jar" -x 'META-INF/*' 'module-info.class' -d $T/classes || [ $? -eq 11 ]
        fi
      done
      if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        aapt2 compile --dir "$dir/res" -o $OUT/compiled/"$name".zip
      fi
      touch "$dir/.done"
    fi
    [ -f $OUT/compiled/"$name".zip ] && overlays+=(-R $OUT/compiled/"$name".zip)
    manifests+=("$dir/AndroidManifest.xml")
    local pkg
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages="$packages:$pkg"
  done
  python3 build/merge_manifest.py src/main/AndroidManifest.xml $OUT/AndroidManifest.xml "${manifests[@]}"
  rm -f $OUT/compiled/app.zip
  if [ -d src/main/res ]; then
    aapt2 compile --dir src/main/res -o $OUT/compiled/app.zip
    overlays+=(-R $OUT/compiled/app.zip)
  fi
  mkdir -p src/main/assets
  aapt2 link -I $FRAMEWORK --manifest $OUT/AndroidManifest.xml --auto-add-overlay "${overlays[@]}" \
    -A src/main/assets --java $T/generated-sources/r --extra-packages "$packages" \
    --custom-package $PACKAGE -o $OUT/resources.ap_
  local base
  base=$(pwd)
  cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$base/$OUT/AndroidManifest.xml
android_merged_resources=$base/src/main/res
android_merged_assets=$base/src/main/assets
android_resource_apk=$base/$OUT/resources.ap_
android_custom_package=$PACKAGE
EOF
}

kotlin() {
  local cp=$1
  java -cp "$T/kotlinc/*" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler \
    -no-stdlib -no-reflect -jvm-target 1.8 -Xskip-metadata-version-check -nowarn \
    -Xnullability-annotations=@android.annotation:warn \
    -Xplugin=$T/kotlinc/kotlin-android-extensions-1.7.22.jar \
    -P plugin:org.jetbrains.kotlin.android:package=$PACKAGE \
    -P "plugin:org.jetbrains.kotlin.android:variant=main;src/main/res" \
    -cp "$cp:$T/classes" -d $T/classes \
    src/main/java stubs/src/main/java $T/generated-sources/r
}

"$@"
