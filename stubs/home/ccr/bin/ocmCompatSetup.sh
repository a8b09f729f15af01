#!/bin/sh
# Stand-in for the collector's ocmCompatSetup.sh program, which no registry serves: it prints the arguments it
# was given and the node it ran for (CLUSTER_NODE, set by the cluster stand-in), and exits 0.
echo "ocmCompatSetup.sh on node ${CLUSTER_NODE:-local}: $*"
