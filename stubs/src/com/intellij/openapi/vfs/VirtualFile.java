// Stand-in for the IDE host: a virtual file over a java.nio path (subclasses without a local path override what they answer).
package com.intellij.openapi.vfs;

import com.intellij.openapi.util.UserDataHolderBase;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

public class VirtualFile extends UserDataHolderBase {
  public static final VirtualFile[] EMPTY_ARRAY = new VirtualFile[0];
  private final Path myPath;
  private final String myName;

  protected VirtualFile(Path path, String name) {
    myPath = path;
    myName = name;
  }

  VirtualFile(Path path) {
    this(path, path.getFileName() == null ? path.toString() : path.getFileName().toString());
  }

  public String getPath() { return myPath.toString().replace('\\', '/'); }

  public String getName() { return myName; }

  public boolean isDirectory() { return myPath != null && Files.isDirectory(myPath); }

  public VirtualFile getParent() {
    return myPath == null || myPath.getParent() == null ? null : LocalFileSystem.getInstance().findFileByNioFile(myPath.getParent());
  }

  public boolean isInLocalFileSystem() { return myPath != null; }

  /**
   * This stub checks the disk on every call; IntelliJ's VirtualFile stays valid until a refresh of
   * its file system sees the file gone.
   */
  public boolean isValid() { return myPath != null && Files.exists(myPath); }

  public String getExtension() {
    int dot = getName().lastIndexOf('.');
    return dot < 0 ? null : getName().substring(dot + 1);
  }

  public String getUrl() { return "file://" + getPath(); }

  public VirtualFile[] getChildren() {
    if (!isDirectory()) return EMPTY_ARRAY;
    try (Stream<Path> s = Files.list(myPath)) {
      return s.sorted().map(p -> LocalFileSystem.getInstance().findFileByNioFile(p)).toArray(VirtualFile[]::new);
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  public Path toNioPath() {
    if (myPath == null) throw new UnsupportedOperationException("Not a local file: " + getName());
    return myPath;
  }

  public VirtualFile findChild(String name) {
    return myPath == null ? null : LocalFileSystem.getInstance().findFileByNioFile(myPath.resolve(name));
  }

  @Override
  public String toString() { return getUrl(); }
}
