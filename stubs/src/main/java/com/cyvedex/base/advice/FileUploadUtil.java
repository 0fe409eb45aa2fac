// Stand-in for COS object storage: copies the file under <java.io.tmpdir>/cos/<bucket>/<folder>
// and returns the URL of the stored copy.
package com.cyvedex.base.advice;

import com.cyvedex.domain.CosAccess;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

public class FileUploadUtil {

    public static String upload(File file, String fileName, String folder, CosAccess access) {
        try {
            Path target = Paths.get(System.getProperty("java.io.tmpdir"), "cos", access.getBucket(), folder, fileName);
            Files.createDirectories(target.getParent());
            Files.copy(file.toPath(), target, StandardCopyOption.REPLACE_EXISTING);
            return target.toUri().toString();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
