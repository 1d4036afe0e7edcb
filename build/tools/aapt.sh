#!/bin/bash
# aapt.sh MANIFEST APP_RES_DIR AARS_DIR GEN_DIR AP_FILE CLASSES_DIR
# Runs Debian's aapt (v1) once over the app's res/ and every unpacked AAR's res/, linking against the
# API 29 framework-res.apk: writes R.java (app package + one per library package, final constants)
# under GEN_DIR and the resource package (resources.arsc, compiled res/, binary manifest) to AP_FILE, then
# compiles them and BuildConfig into CLASSES_DIR (they are large: kotlinc reads them as classes, not as sources).
set -euo pipefail
manifest=$1; appres=$2; aars=$3; gen=$4; apfile=$5; classes=$6
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework not found: apt-get install -y android-framework-res" >&2; exit 1; }
apppkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -1)
resargs=(-S "$appres"); pkgs=()
for d in "$aars"/*/; do
  hasres=; [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && hasres=1
  [ -n "$hasres" ] && resargs+=(-S "${d}res")
  # an R class for every library that has resources or a non-empty R.txt (its code may use its own R
  # for resources of its dependencies)
  if [ -n "$hasres" ] || [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && [ "$p" != "$apppkg" ] && pkgs+=("$p")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
rm -rf "$gen"; mkdir -p "$gen" "$(dirname "$apfile")"
set -x
aapt package -f -m --auto-add-overlay \
  -M "$manifest" -I "$framework" "${resargs[@]}" \
  --extra-packages "$extra:com.taihaomai.shb:com.umeng:com.lxj.xpopup" -J "$gen" -F "$apfile"
set +x
# BuildConfig, as an Android build makes it for the app (the code reads DEBUG)
mkdir -p "$gen/${apppkg//.//}"
printf 'package %s;\n\npublic final class BuildConfig {\n    public static final boolean DEBUG = true;\n    public static final String APPLICATION_ID = "%s";\n}\n' "$apppkg" "$apppkg" > "$gen/${apppkg//.//}/BuildConfig.java"
mkdir -p "$classes"
find "$gen" -name '*.java' > "$gen.list"
javac --release 17 -nowarn -encoding UTF-8 -d "$classes" @"$gen.list"
