#!/bin/bash
# sources.sh SRC_DIR NOT_BUILT_LIST OUT_DIR
# Copies the app's sources into OUT_DIR, leaving out the files named in NOT_BUILT_LIST (paths relative to
# SRC_DIR, one a line, '#' comments) and each checked-in ButterKnife X_ViewBinding.java whose Java class X
# binds with @BindView/@OnClick (butterknife-compiler, which reads Java only, makes it again). Any other
# binding (a Kotlin class's, or one whose class has no such annotations) is built.
set -euo pipefail
src=$(realpath "$1"); list=$2; out=$3
rm -rf "$out"; mkdir -p "$out"
cd "$src"
find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's#^\./##' | sort > "$out.all"
sed -e 's/#.*//' -e 's/[[:space:]]*$//' "$list" | grep -v '^$' | sort -u > "$out.skip" || true
comm -23 "$out.all" "$out.skip" | while read -r f; do
  case "$f" in
    *_ViewBinding.java) b=${f%_ViewBinding.java}; b=${b%%\$*}
      if grep -qs -e '@BindView' -e '@OnClick' "$b.java"; then continue; fi ;;
  esac
  echo "$f"
done > "$out.list"
xargs -r -a "$out.list" cp --parents -t "$out"
echo "sources: $(wc -l < "$out.list") of $(wc -l < "$out.all") files built, $(wc -l < "$out.skip") on the not-built list"
