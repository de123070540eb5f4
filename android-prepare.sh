#!/usr/bin/env bash
# Android build step, run by exec-maven-plugin in generate-sources, after maven-dependency-plugin has
# copied the pinned AARs to target/aar (app) and target/aar-test (test only).
#   1. unpacks each AAR; its classes.jar (+ libs/*.jar) go into target/classes or target/test-classes,
#      which are always on javac's and surefire's class paths;
#   2. patches the libraries' res/ (written for aapt2 and API 33+) so that aapt v1 accepts them;
#   3. runs aapt v1: R.java for the app and for every library package (target/generated-sources/r)
#      and the binary resource apk target/app-resources.ap_ that Robolectric loads.
#   App: R.java is generated for the manifest's package and for every other R package the code names.
# Needs: unzip, aapt, android-framework-res (Debian: apt-get install -y aapt android-framework-res).
set -euo pipefail
cd "$(dirname "$0")"
T=target
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null && [ -f "$FRAMEWORK" ] ||
  { echo "need aapt and $FRAMEWORK: apt-get install -y aapt android-framework-res" >&2; exit 1; }

# 1. Unpack.
unpack() { # $1 = dir with *.aar, $2 = class output dir
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -f "$aar" ] || continue   # no AARs in $1
    d=${aar%.aar}
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -d "$2"; fi
    done
  done
  rm -f "$2/META-INF/MANIFEST.MF"
}
unpack $T/aar $T/classes
unpack $T/aar-test $T/test-classes

# 2. Patch the libraries' res/ for aapt v1 and Debian's framework-res.apk (API 29):
#  a) res dirs qualified -v30 and up may use newer framework resources (material's color-v31): drop them.
find $T/aar/*/res -maxdepth 1 -type d -regex '.*-v[3-9][0-9]' -exec rm -rf {} +
#  b) values: <id name="x"/> is aapt2-only: write <item type="id" name="x"/>;
#     a styleable may not give a format to a framework attr (constraintlayout): drop format= on android:*;
#     <dimen>30%</dimen> (material) must be <item type="dimen" format="fraction">;
#     framework attrs newer than API 29 listed in styleables (core's android:lStar) become app attrs
#     named android_X, so the R.styleable.*_android_X fields that library code reads still exist.
SED=(-e 's#<id name="([^"]*)"/>#<item type="id" name="\1"/>#g'
     -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g'
     -e 's#<dimen name="([^"]*)">([-0-9.]+%p?)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g')
COMPAT=$T/aapt-compat/res
mkdir -p $COMPAT/values
aapt dump resources "$FRAMEWORK" | sed -n 's#.*spec resource 0x[0-9a-f]* android:attr/\([A-Za-z0-9_]*\):.*#\1#p' |
  sort -u > $T/framework-attrs.txt
{
  echo '<resources>'
  for a in $(cat $T/aar/*/res/values/*.xml | grep -oE '<attr name="android:[A-Za-z0-9_]+"' |
             sed -E 's/.*android:([A-Za-z0-9_]+)"/\1/' | sort -u | comm -23 - $T/framework-attrs.txt); do
    SED+=(-e "s#<attr name=\"android:$a\"/>#<attr name=\"android_$a\"/>#g")
    echo "  <attr name=\"android_$a\"/>"
  done
  echo '</resources>'
} > $COMPAT/values/attrs.xml
for f in $T/aar/*/res/values*/*.xml; do sed -i -E "${SED[@]}" "$f"; done
#  c) aapt2 accepts @id/x before the @+id/x that defines it (material's layouts); aapt v1 wants @+id/x.
find $T/aar/*/res -name '*.xml' ! -path '*/values*' -exec grep -lF '"@id/' {} + |
  xargs -r sed -i -E 's#"@id/([A-Za-z0-9_]+)"#"@+id/\1"#g'
#  d) <macro name="m">v</macro> is aapt2-only (material >= 1.6): substitute @macro/m textually, as aapt2 does.
sed -n -E 's#.*<macro name="([^"]+)">(.*)</macro>.*#\1\t\2#p' $T/aar/*/res/values/*.xml |
  while IFS=$'\t' read -r name value; do
    printf 's|@macro/%s([^A-Za-z0-9_])|%s\\1|g\n' "$name" "$(printf '%s' "$value" | sed 's/[\\&|]/\\&/g')"
  done > $T/macros.sed
if [ -s $T/macros.sed ]; then
  grep -rlF '@macro/' $T/aar/*/res | xargs -r sed -i -E -f $T/macros.sed
  sed -i '/<macro /d' $T/aar/*/res/values/*.xml
fi

# 3. aapt v1. -S order = priority: app, compat attrs, then the libraries. R.java is generated for the
#    app package and for every library whose R.txt is not empty (exactly the packages whose code uses R).
RES=(-S src/main/res -S $COMPAT)
PKGS=()
for d in $T/aar/*/; do
  if [ -d "$d/res" ]; then RES+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"); fi
done
# the app's other R packages (the code imports each one's R)
PKGS+=(com.norlerel.meetingsdk com.valsaro.asdkfat com.valsaro.actions com.valsaro.fallbackloginsdk
       com.valsaro.forgotpassword com.valsaro.nalactivitysdk com.valsaro.popsigning com.valsaro.pushhandlersdk
       com.valsaro.ras com.valsaro.signupsdk com.valsaro.uccapp.placepickerlibrary com.dorrotro.android.mfac.uaf
       com.norlerel.ucc.contacts ir.mahdi.mzip)
GEN=$T/generated-sources/r
rm -rf "$GEN"; mkdir -p "$GEN"
ASSETS=(); if [ -d src/main/assets ]; then ASSETS=(-A src/main/assets); fi
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${RES[@]}" "${ASSETS[@]}" -I "$FRAMEWORK" \
  -J "$GEN" --extra-packages "$(IFS=:; echo "${PKGS[*]}")" -F $T/app-resources.ap_

# 4. Kotlin: the .kt files that pom.xml's excludes block does not name, for kotlin-maven-plugin.
rm -rf $T/kotlin-src; mkdir -p $T/kotlin-src
(cd src/main/java && find . -name '*.kt' | sed 's#^\./##') |
  grep -vxF -f <(sed -n 's#.*<exclude>\(.*\.kt\)</exclude>.*#\1#p' pom.xml; echo ' ') |
  while read -r f; do mkdir -p "$T/kotlin-src/$(dirname "$f")"; cp "src/main/java/$f" "$T/kotlin-src/$f"; done
