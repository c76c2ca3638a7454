package com.dratavia.abc.web

import com.google.gson.JsonArray
import java.io.BufferedReader
import java.io.InputStreamReader

internal class PingTask(
private val host: String, private val results: JsonArray) {
			suspend fun run() {
					try {
						// A 1024-byte payload makes 1032-byte replies after the 8-byte ICMP
						// header. Field 6, e.g. time=12.3, passes 12.3 to results.add.
						Runtime.getRuntime().exec(arrayOf("ping", "-c", "5", "-s", "1024", host)).inputStream.use { inStream -> BufferedReader(InputStreamReader(inStream, Charsets.UTF_8), 8192).use { br -> br.lineSequence().forEach { line -> if (line.contains("1032")) { val arr = line.split(" "); if (arr.size > 6) results.add(arr[6].split("=")[1]) } } } }
					} catch (e: Throwable) { e.printStackTrace() }
				}
		}
