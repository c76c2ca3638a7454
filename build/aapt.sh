#!/usr/bin/env bash
# Compile app + aar resources with Debian's aapt (package aapt, v10 / API 29 framework-res.apk).
# Output: <out>/resources.ap_ (for Robolectric), <out>/R.txt,
#         <out>/generated-sources/aapt/<app pkg>/R.java and a slim R.java for every aar package
#         (only the symbols listed in the aar's own R.txt, with the final ids: like AGP does).
# Usage: aapt.sh <basedir> <builddir>
set -euo pipefail
BASEDIR=${1:?basedir}; OUT=${2:?builddir}
FRAMEWORK=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AARS="$OUT/aar"                       # one dir per unpacked aar (see pom: antrun aar-classes)
GEN="$OUT/generated-sources/aapt"
rm -rf "$GEN"; mkdir -p "$GEN"

args=(-S "$BASEDIR/src/main/res")      # app res first: leftmost -S wins
libs=()
for d in $(ls -d "$AARS"/*/ 2>/dev/null | sort); do
  d=${d%/}
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then args+=(-S "$d/res"); fi
  [ -s "$d/R.txt" ] && libs+=("$d")
done
# make aapt2-era library resources digestible for aapt 1 (idempotent; edits our unpacked copies only)
if [ "${FIX_AAR_RES:-true}" = true ] && [ -d "$AARS" ]; then
  perl "$(dirname "$0")/fix-aar-res.pl" "$FRAMEWORK" "$AARS"/*/res
fi
assets=()
[ -d "$BASEDIR/src/main/assets" ] && assets=(-A "$BASEDIR/src/main/assets")

aapt package -f -m --auto-add-overlay \
  -M "$BASEDIR/src/main/AndroidManifest.xml" \
  "${args[@]}" "${assets[@]}" \
  -I "$FRAMEWORK" \
  -J "$GEN" \
  --output-text-symbols "$OUT" \
  -F "$OUT/resources.ap_"

# the app's other R packages (the files import R from these packages too): a copy of the app's R, comments dropped
APP_PKG=$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$BASEDIR/src/main/AndroidManifest.xml" | head -1)
APP_R="$GEN/$(echo "$APP_PKG" | tr . /)/R.java"
sed -i -e '/^ *\/\*\*/,/\*\/ *$/d' -e '/^ *\/\*.*\*\/ *$/d' -e '/^ *$/d' "$APP_R"
for pkg in $(cat "$BASEDIR/build/r-packages.txt"); do
  dir="$GEN/$(echo "$pkg" | tr . /)"; mkdir -p "$dir"
  sed "s/^package $APP_PKG;/package $pkg;/" "$APP_R" > "$dir/R.java"
done

# slim R classes for the aars whose code references resources
for d in "${libs[@]}"; do
  pkg=$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] || continue
  dir="$GEN/$(echo "$pkg" | tr . /)"
  [ -f "$dir/R.java" ] && continue     # app package, or two aars sharing one package
  mkdir -p "$dir"
  # symbols of the aar that did not make it into the final table (e.g. only defined in -v31 dirs that
  # fix-aar-res.pl dropped, or stale entries of the aar's own R.txt): placeholder 0 / {} instead of
  # a NoSuchFieldError when the class that mentions them is used
  awk 'FNR==NR { full[$2" "$3]=$0; next }
       { k=$2" "$3; if (k in full) print full[k];
         else { miss++; if ($1 == "int[]") print "int[] " $2 " " $3 " { }"; else print "int " $2 " " $3 " 0" } }
       END { if (miss) printf("aapt.sh: %s: %d symbols missing from the final table (placeholders)\n", FILENAME, miss) > "/dev/stderr" }' \
      "$OUT/R.txt" "$d/R.txt" \
  | sort -s -k2,2 \
  | awk -v pkg="$pkg" '
      BEGIN { print "package " pkg ";"; print "public final class R {"; cur="" }
      { if ($2 != cur) { if (cur != "") print "  }"; print "  public static final class " $2 " {"; cur=$2 }
        if ($1 == "int[]") { v=$0; sub(/^[^{]*/, "", v); print "    public static final int[] " $3 " = " v ";" }
        else print "    public static final int " $3 " = " $4 ";" }
      END { if (cur != "") print "  }"; print "}" }' > "$dir/R.java"
done
