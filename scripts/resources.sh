#!/usr/bin/env bash
# Run by Maven in generate-sources: unzips the AARs that Maven copied into target/aars (their
# classes into target/classes), makes R with Debian's aapt over the app's and the AARs' resources,
# and writes each library's R from its R.txt with the ids that aapt gave.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r"
res=()
for aar in "$T"/aars/*.aar; do
    d="$T/aar/$(basename "$aar" .aar)"
    unzip -q -o "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qq -o "$jar" -d "$T/classes"
    done
    if [ -d "$d/res" ]; then
        # aapt 1 rejects two forms that the AARs' own tool accepts
        find "$d/res" -path '*values*' -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
            -e '/name="android:/ s/ format="[^"]*"//g' {} +
        res+=(-S "$d/res")
    fi
done
aapt package -f -m --auto-add-overlay --no-crunch -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J "$T/generated-sources/r" -F "$T/resources.ap_" --output-text-symbols "$T"
for d in "$T"/aar/*/; do
    [ -s "$d/R.txt" ] || continue
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    mkdir -p "$T/generated-sources/r/${pkg//.//}"
    awk -v pkg="$pkg" '
        NR == FNR { v = $4; for (i = 5; i <= NF; i++) v = v " " $i; val[$2 " " $3] = v; next }
        ($2 " " $3) in val { body[$2] = body[$2] "        public static " $1 " " $3 " = " val[$2 " " $3] ";\n" }
        END {
            print "package " pkg ";\n\npublic final class R {"
            for (t in body) printf "    public static final class %s {\n%s    }\n", t, body[t]
            print "}"
        }' "$T/R.txt" "$d/R.txt" > "$T/generated-sources/r/${pkg//.//}/R.java"
done
