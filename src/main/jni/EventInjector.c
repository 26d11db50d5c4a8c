/*
 * Native side of com.lanvatec.engelmotesync.network.InputDevice: the input channel to the box.
 * One TCP connection per process; each event goes out as three 32-bit big-endian ints
 * (type, code, value), 12 bytes.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>
#include <unistd.h>
#include <netdb.h>
#include <arpa/inet.h>
#include <netinet/in.h>
#include <sys/socket.h>

static int sock = -1;

/* Connects to address (IPv4 or IPv6 text, or a host name) and port. Returns the socket or -1. */
JNIEXPORT jint JNICALL Java_com_lanvatec_engelmotesync_network_InputDevice_init(JNIEnv *env, jclass cls, jstring address, jint port)
{
	struct addrinfo hints, *res, *ai;
	char service[16];
	const char *host;
	int fd = -1;

	if (address == NULL)
		return -1;
	if (sock >= 0) {
		close(sock);
		sock = -1;
	}
	memset(&hints, 0, sizeof(hints));
	hints.ai_family = AF_UNSPEC;
	hints.ai_socktype = SOCK_STREAM;
	snprintf(service, sizeof(service), "%d", (int) port);
	host = (*env)->GetStringUTFChars(env, address, NULL);
	if (host == NULL)
		return -1;
	if (getaddrinfo(host, service, &hints, &res) != 0) {
		(*env)->ReleaseStringUTFChars(env, address, host);
		return -1;
	}
	(*env)->ReleaseStringUTFChars(env, address, host);
	for (ai = res; ai != NULL; ai = ai->ai_next) {
		fd = socket(ai->ai_family, ai->ai_socktype, ai->ai_protocol);
		if (fd < 0)
			continue;
		if (connect(fd, ai->ai_addr, ai->ai_addrlen) == 0)
			break;
		close(fd);
		fd = -1;
	}
	freeaddrinfo(res);
	if (fd < 0)
		return -1;
	sock = fd;
	return fd;
}

/* Sends one event. Returns the bytes written (12), or -1 when not connected or the peer is gone. */
JNIEXPORT jint JNICALL Java_com_lanvatec_engelmotesync_network_InputDevice_intSendEvent(JNIEnv *env, jclass cls, jint type, jint code, jint value)
{
	uint32_t ev[3];

	if (sock < 0)
		return -1;
	ev[0] = htonl((uint32_t) type);
	ev[1] = htonl((uint32_t) code);
	ev[2] = htonl((uint32_t) value);
	return (jint) send(sock, ev, sizeof(ev), MSG_NOSIGNAL);
}

/* Closes the connection. Returns 0, or -1 when there was none. */
JNIEXPORT jint JNICALL Java_com_lanvatec_engelmotesync_network_InputDevice_closeSocket(JNIEnv *env, jclass cls)
{
	if (sock < 0)
		return -1;
	close(sock);
	sock = -1;
	return 0;
}
