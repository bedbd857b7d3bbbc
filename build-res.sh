#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to <target>/aars, puts their classes into
# <target>/classes, compiles the app's and the libraries' resources with aapt into
# <target>/resources.ap_ and writes R.java for the app and for each library.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")" && pwd)
gen=$target/generated-sources/r
framework=/usr/share/android-framework-res/framework-res.apk
# These two packages keep the R classes committed under src/main/java.
keep="androidx.cardview androidx.lifecycle.viewmodel.savedstate"

rm -rf "$gen" "$target/aar"
mkdir -p "$gen" "$target/classes" "$target/aar"
res=()
libs=()
for aar in "$target"/aars/*.aar; do
    dir=$target/aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/classes"
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res+=(-S "$dir/res")
    [ -s "$dir/R.txt" ] && libs+=("$dir")
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
    -S "$base/src/main/res" "${res[@]}" -A "$base/src/main/assets" \
    -J "$gen" -F "$target/resources.ap_" --output-text-symbols "$target"

# A library's R holds just the symbols of its R.txt, with the ids aapt gave them for the app.
for dir in "${libs[@]}"; do
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    case " $keep " in *" $pkg "*) continue ;; esac
    out=$gen/${pkg//.//}
    mkdir -p "$out"
    sort -k2,2 -s "$dir/R.txt" | awk -v pkg="$pkg" -v app="$target/R.txt" '
        BEGIN {
            while ((getline line < app) > 0) {
                split(line, f, " ")
                sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", line)
                value[f[2] " " f[3]] = line
            }
            printf "package %s;\n\npublic final class R {\n", pkg
        }
        {
            if ($2 != type) {
                if (type != "") print "    }"
                type = $2
                printf "    public static final class %s {\n", type
            }
            v = value[$2 " " $3]
            if (v == "") next
            printf "        public static final %s %s = %s;\n", $1, $3, v
        }
        END { if (type != "") print "    }"; print "}" }' > "$out/R.java"
done
