#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that Maven resolved (their classes into
# target/classes, the test-only ones into target/test-classes) and makes the R classes and the
# resource apk with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
main=$(cat "$t/aar-main.txt")
tests=$(cat "$t/aar-test.txt")
res=()
pkgs=()
mkdir -p "$t/classes" "$t/test-classes" "$t/generated-sources/r"
for aar in ${main//:/ }; do
	d="$t/aar/$(basename "$aar" .aar)"
	rm -rf "$d" && mkdir -p "$d" && unzip -q -o "$aar" -d "$d"
	[ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$t/classes"
	if [ -d "$d/res" ]; then
		# aapt rejects <id name=".."/> in values: the same id in the older form.
		find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
		res+=(-S "$d/res")
	fi
	if [ -s "$d/R.txt" ]; then
		pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
	fi
done
for aar in ${tests//:/ }; do
	case ":$main:" in *":$aar:"*) continue ;; esac
	unzip -p "$aar" classes.jar > "$t/tmp-classes.jar"
	unzip -q -o "$t/tmp-classes.jar" -d "$t/test-classes"
done
rm -f "$t/tmp-classes.jar"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
	-I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
	--extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$t/generated-sources/r" -F "$t/resources.ap_"
