#!/usr/bin/env bash
# Stand-ins for what this machine lacks: Xvfb for the screen, and a PulseAudio
# server whose null sink's monitor is the default source, so that what the
# sketch plays comes back on its line-in (the turntable). Starts only what is
# not already running, then runs the command it is given:
#   stubs/stand-ins.sh mvn -B test
set -e
if [ -z "$DISPLAY" ]; then
	exec 3< <(Xvfb -displayfd 1 -screen 0 1280x1024x24 2>/dev/null)
	read -r n <&3
	exec 3<&-
	export DISPLAY=:$n
fi
if ! pactl info >/dev/null 2>&1; then
	pulseaudio -D --exit-idle-time=-1
	until pactl info >/dev/null 2>&1; do sleep 0.2; done
fi
exec "$@"
