#!/bin/bash
# Starts the Eclipse IDE workbench with the plug-in, in the OCRA perspective, on a workspace that is a copy of
# example/ made on the first start (default workbench/target/workspace, or the folder given as argument).
# Builds the workbench folder first if it is not there; runs under xvfb-run when there is no display.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
wb=$root/workbench/target/workbench
ws=$(realpath -m "${1:-$root/workbench/target/workspace}")
if [ ! -f "$wb/configuration/config.ini" ]; then
	(cd "$root" && mvn -B -q -ntp package -DskipTests)
fi
if [ ! -d "$ws" ]; then
	mkdir -p "$ws/AF3-Project-Directory"
	if [ -d "$root/example" ]; then
		cp -r "$root/example/." "$ws/"
	fi
fi
run=(java -jar "$wb/launcher.jar" -application org.eclipse.ui.ide.workbench
	-perspective eu.lanvolia.af3.tools.ocra.ui.perspective -data "$ws")
if [ -z "${DISPLAY:-}" ]; then
	exec xvfb-run -a "${run[@]}"
fi
exec "${run[@]}"
