#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, generate-sources) after dependency:copy-dependencies has put
# the AARs into target/aar/{main,test}. Does for a Robolectric test what AGP would do:
#  1. AAR classes.jar + libs/*.jar -> unzipped into target/classes (test AARs: target/test-classes)
#  2. all AAR res/ + our manifest  -> one resource table target/android/resources.ap_ (Debian aapt 10)
#  3. R.java for each library whose R.txt is non-empty (same ids as the .ap_) -> javac -> target/classes
#  4. com/android/tools/test_config.properties -> target/test-classes (Robolectric binary resources)
set -euo pipefail
BASE=$1 TARGET=$2
X=$TARGET/aar-x OUT=$TARGET/android GEN=$TARGET/generated-sources/r
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f $FRAMEWORK ] || { echo "need: apt-get install aapt android-framework-res" >&2; exit 1; }
rm -rf "$X" "$OUT" "$GEN"   # target/tmp: surefire's java.io.tmpdir
mkdir -p "$X" "$OUT/fw-ext/res/values" "$GEN" "$TARGET/classes" "$TARGET/test-classes" "$TARGET/tmp"
manifest_pkg() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; }

res=() pkgs=()
for scope in main test; do
  classes=$TARGET/classes; [ $scope = test ] && classes=$TARGET/test-classes
  for f in "$TARGET/aar/$scope"/*.aar; do
    [ -f "$f" ] || continue
    d=$X/$(basename "$f" .aar)
    unzip -qo "$f" classes.jar 'libs/*.jar' 'res/*' AndroidManifest.xml R.txt -d "$d" 2>/dev/null || true
    [ -f "$d/classes.jar" ] || { echo "no classes.jar in $f" >&2; exit 1; }
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$classes"; done
    if [ -d "$d/res" ]; then
      # aapt2-only shorthand -> aapt1 form:  <id name="x"/>  ==>  <item name="x" type="id"/>
      find "$d/res" -path '*/values*/*.xml' -exec sed -i 's#<id name="\([^"]*\)"\s*/>#<item name="\1" type="id"/>#g' {} +
      res+=(-S "$d/res")
    fi
    [ -s "$d/R.txt" ] && pkgs+=("$(manifest_pkg "$d/AndroidManifest.xml")")
  done
done
[ -d "$BASE/src/main/res" ] && res=(-S "$BASE/src/main/res" "${res[@]}")

# aapt 10's framework-res.apk (API 29) lacks android:lStar (API 31), which androidx.core declares in a
# styleable. Give aapt a second tiny "android" package defining it with its real id (android.R.attr.lStar).
echo '<manifest package="android"/>' > "$OUT/fw-ext/AndroidManifest.xml"
echo '<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/></resources>' \
  > "$OUT/fw-ext/res/values/values.xml"
aapt package -f -x -M "$OUT/fw-ext/AndroidManifest.xml" -S "$OUT/fw-ext/res" -F "$OUT/fw-ext.apk"

aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" -I "$FRAMEWORK" -I "$OUT/fw-ext.apk" "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$GEN" -F "$OUT/resources.ap_" \
  2> >(grep -v '^ResourceType W' >&2)   # harmless "entry count inconsistent" noise caused by fw-ext.apk

# the app keeps its own src/main/java/com/meltetro/mobile/R.java; aapt's copy of it is not compiled
javac -nowarn -encoding UTF-8 -d "$TARGET/classes" $(find "$GEN" -name R.java ! -path "*/com/meltetro/mobile/R.java")

mkdir -p "$TARGET/test-classes/com/android/tools"
cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$OUT/resources.ap_
android_custom_package=$(manifest_pkg "$BASE/src/main/AndroidManifest.xml")
PROPS
